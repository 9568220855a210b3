// Stand-in for EasyPermissions (support-library era, pub.devrel.easypermissions): marks a no-argument method that
// EasyPermissions.onRequestPermissionsResult runs again once every permission of that request code is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}

// Stand-in for EasyPermissions (support-library era, pub.devrel.easypermissions): a dialog that tells the user a
// permission was turned off for good and offers to open this app's page in the system settings.
// Builder.setTitle(String) sets the title and Builder.setRationale(int) the message (a string resource).
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    /** Request code of the settings screen started from the dialog. */
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final Fragment fragment;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(Activity activity, Fragment fragment, String title, String rationale) {
        this.activity = activity;
        this.fragment = fragment;
        this.title = title;
        this.rationale = rationale;
    }

    public void show() {
        final Context context = activity != null ? activity : fragment.requireContext();
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (activity != null) {
                            activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        } else {
                            fragment.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private final Context context;
        private String title = "需要权限";
        private String rationale = "此功能需要的权限已被拒绝，请在设置中为本应用打开。";

        public Builder(Activity activity) {
            this.activity = activity;
            this.fragment = null;
            this.context = activity;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
            this.context = fragment.requireContext();
        }

        /** Sets the title. */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Sets the message from a string resource. */
        public Builder setRationale(int rationaleRes) {
            this.rationale = context.getString(rationaleRes);
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, fragment, title, rationale);
        }
    }
}

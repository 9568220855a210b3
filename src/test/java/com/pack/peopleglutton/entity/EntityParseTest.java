/*
 * Checks entity classes against real data in two ways. The first test sends requests through the
 * app's own ApiService and HttpRequests code to the backend replacement, then checks that three
 * kinds of list wrapper come back as filled entity objects. The second test builds each parcelable
 * entity with fill, giving every field its own value, and passes it through a Parcel. It then
 * compares the class and Gson JSON of the original and the copy. fill and value call each other
 * recursively and share one counter, so no two fields get the same value.
 */
package com.pack.peopleglutton.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.callback.JsonCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Response;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.api.ApiService;
import com.pack.peopleglutton.api.HttpRequests;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.api.ResultCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class EntityParseTest extends AppTestBase {

    /**
     * Issue 4: the list wrappers parse what the backend sends through JsonCallback: a wrapper whose list holds
     * its own class (user/getList → EndorEntity), a wrapper with a nested ListBean (ad/appStartAd →
     * SplashAdEntity) and a {list, count} wrapper of nested beans (endorsement_location/index → ShopEndorEntity).
     */
    @Test
    public void listWrappersParseBackendJson() {
        // Two diners are registered; the first one's session is saved so that the app's requests
        // carry its token.
        JsonObject me = register(newMobile(), "secret12", 1);
        String otherMobile = newMobile();
        JsonObject other = register(otherMobile, "secret12", 1);
        UserSession.saveUserInfo(me.get("access_token").getAsString(), me.get("user_id").getAsInt());

        AtomicReference<List<EndorEntity>> users = new AtomicReference<>();
        // The search uses the other diner's mobile, so exactly one row is expected.
        ApiService.getUserList(1, otherMobile, 0, 1, callback(users));
        waitUntil(() -> users.get() != null);
        assertEquals(1, users.get().size());
        assertEquals(other.get("user_id").getAsInt(), users.get().get(0).getUid());
        // substring(7) of the 11-digit mobile is its last four digits, e.g. 13900001234 gives
        // 1234, which the default username must contain after its prefix.
        assertTrue(users.get().get(0).getUsername().startsWith("用户" + otherMobile.substring(7)));

        // The finally block clears the ad, so later tests do not receive it.
        server.setSplashAd(new byte[]{1, 2, 3}, "http://www.shop.example/promo");
        try {
            AtomicReference<SplashAdEntity> ads = new AtomicReference<>();
            // The anonymous subclass fixes the full response type, including the nested ListBean,
            // that the answer is parsed into.
            HttpRequests.post("http://www.adserver.example/api/ad/appStartAd", 1,
                    new JsonCallback<ResponseBean<SplashAdEntity>>() {
                        @Override
                        public void onSuccess(Response<ResponseBean<SplashAdEntity>> response) {
                            ads.set(response.body().data);
                        }
                    });
            waitUntil(() -> ads.get() != null);
            assertEquals(1, ads.get().getList().size());
            assertEquals("http://www.shop.example/promo", ads.get().getList().get(0).getUrl());
            // The stored image name comes back as a full URL under the static host's dev folder.
            assertTrue(ads.get().getList().get(0).getSave_name().startsWith("http://static.shop.example/dev/"));
        } finally {
            server.setSplashAd(null, null);
        }

        String seller = newMobile();
        // The session is switched to a seller whose shop is approved, since the endorsement index
        // is requested as that seller.
        JsonObject sellerLogin = registerSellerWithShop(seller, "secret12", "代言小馆");
        UserSession.saveUserInfo(sellerLogin.get("access_token").getAsString(), sellerLogin.get("user_id").getAsInt());
        AtomicReference<ShopEndorEntity> positions = new AtomicReference<>();
        ApiService.getEndorsementIndex(1, 1, callback(positions));
        waitUntil(() -> positions.get() != null);
        // Count must match the list's length, and each id must be positive, which shows the nested
        // beans were filled rather than left at 0.
        assertEquals(positions.get().getCount(), positions.get().getList().size());
        for (ShopEndorEntity.ListBean p : positions.get().getList()) {
            assertTrue(p.getEndorsement_id() > 0);
        }
    }

    /** Issue 4: the entities passed through intents come back from a Parcel with every field. */
    @Test
    public void intentEntitiesSurviveParcel() throws Exception {
        Gson gson = new Gson();
        for (Class<?> type : new Class<?>[]{ProductDetailEntity.class, GluProductDetailEntity.class,
                SellerCookDetailEntity.class, SellerExerciseDetailEntity.class, LabelEntity.ListBean.class,
                FileEntity.class}) {
            // The counter starts at 1, so no field keeps its default 0, and a field dropped or
            // swapped in writeToParcel changes the JSON.
            Object filled = fill(type, new int[]{1});
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable((Parcelable) filled, 0);
            parcel.setDataPosition(0);
            // The copy is read back with the type's own class loader, which readParcelable uses to
            // find the class named in the parcel.
            Object copy = parcel.readParcelable(type.getClassLoader());
            parcel.recycle();
            assertEquals(type.getName(), filled.getClass(), copy.getClass());
            // Gson serializes every non-static, non-transient field, the same fields fill sets, so
            // the JSON compares them all.
            assertEquals(type.getName(), gson.toJson(filled), gson.toJson(copy));
        }
    }

    private static <T> ResultCallback<T> callback(AtomicReference<T> into) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                into.set(data);
            }

            @Override
            public void onFailure(String msg) {
                // A failure answer throws instead of setting the reference.
                throw new AssertionError(msg);
            }
        };
    }

    /** An instance with every own and inherited field set to a distinct value (lists hold one element). */
    private static Object fill(Class<?> type, int[] next) throws Exception {
        Object o = type.getDeclaredConstructor().newInstance();
        // Walks up the superclass chain so inherited fields are set too, stopping before Object.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                f.set(o, value(f.getType(), f.getGenericType(), next));
            }
        }
        return o;
    }

    private static Object value(Class<?> type, Type generic, int[] next) throws Exception {
        // Every call takes the next number first, including calls for lists and nested beans; e.g.
        // an int field then a String field get 1 and "v2".
        int n = next[0]++;
        if (type == int.class || type == Integer.class) {
            return n;
        } else if (type == long.class || type == Long.class) {
            return (long) n;
        } else if (type == double.class || type == Double.class) {
            // Floating-point fields get n + 0.5, so the fractional part is checked too.
            return n + 0.5;
        } else if (type == float.class || type == Float.class) {
            return n + 0.5f;
        } else if (type == boolean.class || type == Boolean.class) {
            // Booleans are set to true, which differs from their default of false.
            return true;
        } else if (type == String.class) {
            return "v" + n;
        } else if (List.class.isAssignableFrom(type)) {
            // The list's element type comes from its declared type argument, taken as a plain
            // class; the list holds exactly one element.
            Type element = ((ParameterizedType) generic).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>(Collections.singletonList(value((Class<?>) element, element, next)));
            return list;
        }
        // Any other type is treated as a nested bean and filled recursively, sharing the same
        // counter.
        return fill(type, next);
    }
}

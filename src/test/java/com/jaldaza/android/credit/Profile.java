package com.jaldaza.android.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.FileUtils;
import com.jaldaza.android.utils.GsonUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new user at the main screen, the credit profile sections an earlier job leaves behind (saved with the app's
 * own services), the camera, the gallery and the phone book answering the app's requests.
 */
final class Profile {

    /**
     * Mobile number of the user start() registered, used to ask the server about that user's data.
     */
    static String mobile;
    /**
     * Added into newId so two calls within the same 10 ms still differ.
     */
    private static int ids;

    private Profile() {
    }

    /** From the splash to the main screen with a newly registered user. */
    static MainActivity start() {
        MainActivity main = App.laterLaunch();
        mobile = App.newMobile();
        App.register(main, mobile, "abc12345");
        // Provider registration comes after registering, so the camera's output Uri and the
        // phone-book picks are answered by Media and Contacts below.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        return main;
    }

    /** The account tab's 信用资料 row. */
    static CreditInfoFragmentActivity openCreditInfo(MainActivity main) {
        main.findViewById(R.id.rb_account).performClick();
        App.waitFor("the account page", () -> main.findViewById(R.id.Relative_CreditInfo).isShown());
        main.findViewById(R.id.Relative_CreditInfo).performClick();
        CreditInfoFragmentActivity hub = App.next(CreditInfoFragmentActivity.class);
        App.waitFor("the credit profile", () -> hub.findViewById(R.id.sclv_creditinfo).isShown());
        return hub;
    }

    /** The view with this id in the page on top (a fragment's title bar covers the activity's), or null. */
    static View top(Activity activity, int id) {
        // Views with the same id can be in the activity and in a fragment on top of it; the last
        // one found is the one on top.
        List<View> views = App.all(activity.getWindow().getDecorView(), id);
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /** An 18-digit ID number with a valid check digit that no earlier test used. */
    static String newId() {
        // 9 fixed digits plus 8 counter digits make the 17-digit body; the counter wraps at
        // 100000000, that is every 1000000000 ms of clock.
        String body = String.format("110101199%08d", (System.currentTimeMillis() / 10 + ids++) % 100000000L);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Subtracting '0' turns the digit character into its value, which is then weighted.
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The remainder 0 to 10 picks one of the 11 characters, so a sum with remainder 2 ends the
        // number in X.
        return body + "10X98765432".charAt(sum % 11);
    }

    /** Runs one service call and waits for an answer with errorCode 0. */
    static void ok(Consumer<TextHttpResponseHandler> call) {
        assertEquals(0, result(call).getErrorCode());
    }

    /**
     * Runs the call and blocks until its handler has stored a body; the body is then read as a
     * JsonResult.
     */
    static JsonResult result(Consumer<TextHttpResponseHandler> call) {
        AtomicReference<String> body = new AtomicReference<>();
        call.accept(App.answer(body));
        // The wait ends only on a non-null body, so Gson never parses null here.
        App.waitFor("the server's answer", () -> body.get() != null);
        return new Gson().fromJson(body.get(), JsonResult.class);
    }

    /** Real name, ID and the three photos (identity in review), then the app's user refreshed. */
    static void identity(Activity activity) {
        UserService service = new UserService(activity);
        // Each call gets a fresh ID number, so repeated identity uploads never reuse one.
        ok(h -> service.identityAuthent("张三", newId(), h));
        ok(h -> service.uploadIdentifyPicture(jpeg(), jpeg(), jpeg(), h));
        // The cached user is replaced after the uploads, so screens that read it see the identity
        // now in review.
        refreshUser(activity);
    }

    static void card(Activity activity) {
        ok(h -> new UserService(activity).uploadCreditCard("6225880212345678", h));
    }

    /** Basic info; socialType 0 employee, 1 student. */
    static void address(Activity activity, int socialType) {
        // The address is sent as province|city|district|street in one string.
        ok(h -> new UserService(activity).uploadAddressVerify("北京市|北京市|东城区|王府井大街1号", "01065001234",
                0, 4, "北京大学", socialType, h));
    }

    static void work(Activity activity) {
        ok(h -> new UserService(activity).uploadWork("京华科技有限公司", "010-65001234", 2,
                "北京市|北京市|海淀区|中关村大街1号", "hr@jinghua.example", 2, jpeg(), jpeg(), null, null, null, h));
    }

    static void social(Activity activity) {
        ok(h -> new UserService(activity).uploadsocialinfo("12345678", "", "", "李四", "13900000001", 0, 0, "王五",
                "13900000002", "李四", "13900000001", "父母", h));
    }

    /** Social security in 宁波市 (an area whose form asks for nothing). */
    static void socialSecurity(Activity activity) {
        ok(h -> new UserService(activity).sbAuthorization(3302, 0, "", "", "", "", "", h));
    }

    static void refreshUser(Activity activity) {
        JsonResult user = result(h -> new UserService(activity).getUserInfo(h));
        // Replaces the app's cached user with the server's current copy.
        ZSDApplication.getApp().setUser(GsonUtils.changeGsonToBean(new Gson(), user.getData(), UserInfo.class));
    }

    private static InputStream jpeg() {
        // 40 x 30 differs from the 64 x 48 that showsPhoto looks for, so these uploads never count
        // as a photo taken on screen.
        return FileUtils.Bitmap2InputStream(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 90);
    }

    /** Writes a small PNG file (a photo on the device). */
    static File photoFile(String path) {
        File file = new File(path);
        // The parent folder must exist before FileOutputStream can create the file.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Rethrown unchecked so callers, lambdas included, need no throws clause.
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The image view shows a photo the test took (64 x 48), not its placeholder. */
    static boolean showsPhoto(View view) {
        // A missing view counts as no photo.
        Drawable drawable = view == null ? null : ((ImageView) view).getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 64
                && ((BitmapDrawable) drawable).getBitmap().getHeight() == 48;
    }

    /** Picks the action sheet's item (相机 or 相册) and answers the intent it starts with a photo. */
    static void takePhoto(Activity activity, String item) {
        tapSheetItem(item);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = null;
        // For the camera, the app picks where the photo goes; the test writes the file there and
        // answers with no data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // A file Uri is written directly; a content Uri is looked up in the paths Media handed
            // out.
            photoFile("file".equals(output.getScheme()) ? output.getPath() : Media.files.get(output));
        } else {
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            // The nanoTime name makes every gallery pick a new file.
            File picked = photoFile(activity.getFilesDir() + "/gallery/" + System.nanoTime() + ".png");
            answer = new Intent().setData(Uri.fromFile(picked));
        }
        // The result goes back on the intent the app started, so the app matches it to its own
        // request.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    private static void tapSheetItem(String item) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) sheet.findViewById(R.id.actionsheetLayout);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // The failure lists the sheet's item texts.
        throw new AssertionError("no item " + item + " in " + App.texts(items));
    }

    /** The popup window shown last (wheels, confirm popups). */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the last popup has already been dismissed.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** The text of the dialog shown last. */
    static List<String> dialogTexts() {
        return App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Answers the phone-book pick with contact id (see {@link Contacts}). */
    static void pickContact(Activity activity, long id) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // Contacts reads the id from this Uri's last segment.
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(contact));
    }

    /** A provider that only answers queries (nothing by default); the rest is not used. */
    public abstract static class ReadOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The media store: scanning a file (as the platform does for a camera's EXTRA_OUTPUT) gives it a content Uri. */
    public static class Media extends ReadOnlyProvider {
        /**
         * Entries are only ever added, so files.size() + 1 gives each call a new number, across
         * tests too.
         */
        static final Map<Uri, String> files = new HashMap<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            files.put(uri, path);
            Bundle out = new Bundle();
            // The caller finds the new Uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }
    }

    /** A phone book of two people: 1 李四 13900000001, 2 王五 13900000002 (all of them at /contacts). */
    public static class Contacts extends ReadOnlyProvider {
        private static final String[][] PEOPLE = {{"1", "李四", "13900000001"}, {"2", "王五", "13900000002"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone lookups under /data/phones carry the contact id in the first selection
            // argument; other Uris carry it as their last segment.
            boolean phones = uri.getPath().startsWith("/data/phones");
            String id = phones ? args[0] : uri.getLastPathSegment();
            MatrixCursor cursor = new MatrixCursor(phones
                    ? new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            for (String[] person : PEOPLE) {
                // A last segment of "contacts" is the whole phone book, so every person matches.
                if (person[0].equals(id) || "contacts".equals(id)) {
                    // Phone rows have only the number column; contact rows have id and display
                    // name.
                    cursor.addRow(phones ? new Object[] {person[2]} : new Object[] {person[0], person[1]});
                }
            }
            return cursor;
        }
    }
}

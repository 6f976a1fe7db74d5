/*
 * Drives ImageImportActivity through its permission, pick, capture and crop steps by answering its
 * for-result requests by hand. Each test then checks the file temp.jpg in external storage and
 * what reaches Unity. Type 1 picks from the gallery, type 0 takes a photo and type 2 starts
 * nothing. Every ending without an image sends an empty OnImage message. GameStart leaves
 * UnityPlayer.currentActivity set, so the path goes to Unity; one test clears it to make the
 * activity upload the image over HTTP.
 */
package com.obterex.gog.cn;

import static com.obterex.gog.cn.GameStart.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageImportTest {
    /**
     * Compared by assertArrayEquals, so the order must match the activity's request; type 0 adds
     * CAMERA.
     */
    private static final String[] PICK_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /** One external storage for the whole run, as on a device: FileProvider keeps its roots once read. */
    private static Path external;

    /**
     * The file the activity writes, and the path Unity receives.
     */
    private String temp;

    @Before
    public void start() throws Exception {
        if (external == null) {
            external = Files.createTempDirectory("external");
        }
        // Set before every test, so Environment.getExternalStorageDirectory and the activity both
        // see that one directory.
        ShadowEnvironment.setExternalStorageDirectory(external);
        new GameStart();
        // Drops the starts made while GameStart ran, so the application's list holds only what the
        // import starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        temp = Environment.getExternalStorageDirectory() + "/temp.jpg";
    }

    /** Starts the activity with the extras that Unity's scripts give. */
    private ImageImportActivity importImage(int type, String url) {
        // width and height come back as the crop's outputX and outputY, gameobject and function
        // name Unity's target, and the three language texts appear in the permission dialog and
        // failure toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageImportActivity.class)
                .putExtra("type", type).putExtra("width", 64).putExtra("height", 32)
                .putExtra("gameobject", "Avatar").putExtra("function", "OnImage")
                .putExtra("url", url).putExtra("token", "t0k")
                .putExtra("language_permission_desc", "Storage is needed")
                .putExtra("language_permission_failed", "Not allowed")
                .putExtra("language_confirm", "Allow");
        // setup runs create through resume, so on return the first request or the permission
        // dialog already exists.
        return Robolectric.buildActivity(ImageImportActivity.class, intent).setup().get();
    }

    private static void grant(String... permissions) {
        // Granted before importImage, so the activity skips its dialog and asks at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private void assertJpeg() throws Exception {
        byte[] saved = Files.readAllBytes(new File(temp).toPath());
        // The length check keeps an empty or tiny file from failing on indexing; 0xFF 0xD8 opens
        // every JPEG file.
        assertTrue(saved.length > 2 && saved[0] == (byte) 0xFF && saved[1] == (byte) 0xD8);
    }

    private static Intent nextRequest(Activity activity) {
        // Takes the oldest request not yet taken; the test expects one to be pending.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Picks a picture from the gallery and answers the crop with a bitmap. */
    private void pickAndCrop(ImageImportActivity activity) throws Exception {
        Intent pick = nextRequest(activity);
        assertEquals("android.intent.action.PICK", pick.getAction());
        File picture = File.createTempFile("picture", ".jpg");
        byte[] bytes = "a picture".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);
        // A file URI stands for the gallery's answer.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Read before the crop is answered: the picked bytes are already copied into temp, and the
        // crop's result overwrites them later.
        byte[] copied = Files.readAllBytes(new File(temp).toPath());
        Intent crop = nextRequest(activity);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(64, crop.getIntExtra("outputX", 0));
        assertEquals(32, crop.getIntExtra("outputY", 0));
        // The crop works on a content URI under the app's FileProvider authority, not on the
        // picked file's URI.
        assertEquals("com.obterex.gog.cn.2069.android_hero.provider", crop.getData().getAuthority());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888)));
        assertArrayEquals(bytes, copied);
    }

    @Test
    public void pickedImageIsCroppedAndItsPathSentToUnityOnce() throws Exception {
        grant(PICK_PERMISSIONS);
        ImageImportActivity activity = importImage(1, null);
        pickAndCrop(activity);
        // The cropped bitmap replaced the copy, so temp now holds a JPEG.
        assertEquals(temp, received("Avatar", "OnImage"));
        assertJpeg();
        assertTrue(activity.isFinishing());
        int sent = UnityPlayer.messages.size();
        // A second crop result after the first sends nothing more.
        activity.onActivityResult(activity.REQUEST_CODE_IMAGE_CROP, Activity.RESULT_OK, null);
        assertEquals(sent, UnityPlayer.messages.size());
    }

    @Test
    public void cameraPhotoIsReadBackWhenTheCropReturnsNoBitmap() throws Exception {
        grant(ALL_PERMISSIONS);
        ImageImportActivity activity = importImage(0, null);
        Intent capture = nextRequest(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes through a content URI that maps temp.jpg under the provider's external
        // root.
        assertEquals("content://com.obterex.gog.cn.2069.android_hero.provider/external/temp.jpg",
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // Writes an 80 by 60 JPEG to temp in the camera's place.
        FileOutputStream photo = new FileOutputStream(temp);
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        photo.close();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The crop answer holds no "data" bitmap, so the activity keeps the photo already in temp.
        shadowOf(activity).receiveResult(nextRequest(activity), Activity.RESULT_OK, new Intent());
        assertEquals(temp, received("Avatar", "OnImage"));
        assertJpeg();
    }

    @Test
    public void withoutACropperTheFlowEndsWithAnEmptyPath() throws Exception {
        grant(PICK_PERMISSIONS);
        ImageImportActivity activity = importImage(1, null);
        Intent pick = nextRequest(activity);
        // Turned on after the pick, so the crop start throws ActivityNotFoundException while the
        // pick had already gone out.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(File.createTempFile("picture", ".jpg"))));
        // Without a cropper the activity shows a toast, sends an empty path and finishes.
        assertEquals("crop image not supported", ShadowToast.getTextOfLatestToast());
        assertEquals("", received("Avatar", "OnImage"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPermissionIsExplainedThenAskedFor() {
        // Nothing is granted, so the activity explains first.
        ImageImportActivity refused = importImage(1, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage is needed", shadowOf(dialog).getMessage());
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Allow", confirm.getText());
        // Nothing is asked for before the user confirms.
        assertNull(shadowOf(refused).getNextStartedActivityForResult());
        confirm.performClick();
        // Runs what the click posted, which is the permission request.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        assertArrayEquals(PICK_PERMISSIONS, request.requestedPermissions);
        // One denial out of two is enough for the failure toast, the empty path and the finish.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals("", received("Avatar", "OnImage"));
        assertTrue(refused.isFinishing());

        ImageImportActivity granted = importImage(0, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        request = shadowOf(granted).getLastRequestedPermission();
        assertArrayEquals(ALL_PERMISSIONS, request.requestedPermissions);
        // new int[3] holds zeros, which equal PERMISSION_GRANTED, so all three are granted and the
        // capture starts.
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextRequest(granted).getAction());

        // Cleared, so the empty message below comes from this run and not the earlier refusal.
        UnityPlayer.messages.clear();
        ImageImportActivity dismissed = importImage(1, null);
        // Cancelling the dialog counts as a refusal.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", received("Avatar", "OnImage"));
        assertTrue(dismissed.isFinishing());
    }

    @Test
    public void cancelOtherTypeAndBack() {
        grant(ALL_PERMISSIONS);
        ImageImportActivity cancelled = importImage(1, null);
        // A cancelled pick ends with an empty path and a finish.
        shadowOf(cancelled).receiveResult(nextRequest(cancelled), Activity.RESULT_CANCELED, null);
        assertEquals("", received("Avatar", "OnImage"));
        assertTrue(cancelled.isFinishing());

        UnityPlayer.messages.clear();
        // Type 2 finishes during setup, with no request and no message.
        ImageImportActivity other = importImage(2, null);
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivityForResult());
        assertTrue(UnityPlayer.messages.isEmpty());
        // Back is consumed, so onKeyDown returns true; other keys fall through to false.
        assertTrue(other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(other.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void withoutUnityTheImageIsUploaded() throws Exception {
        // Holds the one upload the test expects.
        BlockingQueue<String> requests = new ArrayBlockingQueue<String>(1);
        // Port 0 lets the system choose a free port, which getAddress reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads the body byte by byte until the end of the stream.
            for (int b = in.read(); b != -1; b = in.read()) {
                body.write(b);
            }
            requests.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + body.toString("ISO-8859-1"));
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            grant(PICK_PERMISSIONS);
            // With no Unity activity the image goes to the url instead.
            UnityPlayer.currentActivity = null;
            ImageImportActivity activity = importImage(1, "http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
            pickAndCrop(activity);
            // The upload runs off the test thread, so this waits up to 10 s; a null result fails
            // at startsWith.
            String request = requests.poll(10, TimeUnit.SECONDS);
            assertTrue(request.startsWith("multipart/form-data; boundary=\"boundary\"\n"));
            assertTrue(request.contains("name=\"token\"\r\n\r\nt0k\r\n"));
            assertTrue(request.contains("name=\"class\"\r\n\r\nCallback\r\n"));
            assertTrue(request.contains("name=\"method\"\r\n\r\nuploadIcon\r\n"));
            String icon = "name=\"icon\"; filename=\"icon.dat\"\r\n\r\n";
            assertTrue(request.contains(icon));
            // The image bytes lie between the icon part's header and the closing boundary.
            String sentImage = request.substring(request.indexOf(icon) + icon.length(), request.indexOf("\r\n--boundary--"));
            assertArrayEquals(Files.readAllBytes(new File(temp).toPath()), sentImage.getBytes("ISO-8859-1"));
            // Waits up to 100 × 50 ms = 5 s for the finish that follows the upload.
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                Thread.sleep(50);
            }
            assertTrue(activity.isFinishing());
            assertNull(received("Avatar", "OnImage"));
        } finally {
            // stop(0) closes the server at once, even after a failed assertion.
            server.stop(0);
        }
    }
}

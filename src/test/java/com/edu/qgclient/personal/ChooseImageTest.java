/*
 * Tests ChooseImageActivity against a content provider registered under the MediaStore authority.
 * The provider is backed by three PNG files written to Robolectric's external storage: two in
 * DCIM/Camera and one in Pictures/Screenshots. The grid shows a camera cell before the images, and
 * the folder list narrows it to one folder. Confirming a selection starts ClipAvatarActivity with
 * the chosen file's path. The photo test clicks the camera cell, writes a file at the path the
 * activity recorded in its static pendingImagePath, and feeds a RESULT_OK result back, so that
 * file goes to cropping.
 */
package com.edu.qgclient.personal;

import static com.edu.qgclient.main.MainTestSupport.click;
import static com.edu.qgclient.main.MainTestSupport.clickText;
import static com.edu.qgclient.main.MainTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.edu.qgclient.R;
import com.edu.qgclient.TestSupport;
import com.edu.qgclient.learn.main.activity.ChooseImageActivity;
import com.edu.qgclient.learn.main.activity.ClipAvatarActivity;
import com.edu.qgclient.main.MainTestSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Choose an image from the device's media store: all images with the camera cell, folders, and a photo taken. */
@RunWith(RobolectricTestRunner.class)
public class ChooseImageTest {
    /** Writes a real PNG of this colour, as a camera or screenshot would have stored it. */
    static File image(String dir, String name, int rgb) throws IOException {
        // dir is relative to external storage, and the folder list shows a folder by its last
        // segment with a count, as in Camera(2).
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        // A filled 300 by 200 image, so the file holds real PNG bytes and a non-zero length for
        // the _size column.
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) for (int x = 0; x < 300; x++) img.setRGB(x, y, rgb);
        // ImageIO is the desktop JVM's own encoder, which is available here because Robolectric
        // tests run on that JVM.
        ImageIO.write(img, "png", file);
        return file;
    }

    @Before
    public void mediaStore() throws IOException {
        MainTestSupport.login("13800000001");
        File[] files = {image("DCIM/Camera", "a.png", 0xCC3333), image("DCIM/Camera", "b.png", 0x33CC33),
                image("Pictures/Screenshots", "c.png", 0x3333CC)};
        // The columns are _id, _data holding the absolute path, and _size in bytes. Ids are
        // numbered from 1 in the order of files.
        MediaProvider.rows = new MatrixCursor(new String[]{"_id", "_data", "_size"});
        for (int i = 0; i < files.length; i++) {
            MediaProvider.rows.addRow(new Object[]{i + 1, files[i].getAbsolutePath(), files[i].length()});
        }
        // Registering under MediaStore.AUTHORITY sends the activity's media queries to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The external storage state is set to mounted because the camera needs the card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the camera needs the card
    }

    /** The device's media store, holding the images written above. */
    public static class MediaProvider extends ContentProvider {
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores projection, selection and order, so the activity sees all three rows in
            // insertion order whatever it asks for.
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any insert is answered with id 99 appended to the given Uri, so a caller asking for
            // a new media Uri always gets one.
            return Uri.withAppendedPath(uri, "99");
        }

        @Override
        public String getType(Uri uri) {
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

    @Test
    public void chooseFromFolder() {
        ChooseImageActivity choose = Robolectric.buildActivity(ChooseImageActivity.class).setup().get();
        RecyclerView grid = choose.findViewById(R.id.recyclerview);
        // Four items: the camera cell plus three images. The wait ends once the asynchronous load
        // has filled the adapter.
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 4); // the camera cell and three images
        View root = choose.getWindow().getDecorView();
        click(root, R.id.right_textview);
        // Confirming with nothing selected only shows a toast and starts nothing.
        assertEquals("请选择您的图片", MainTestSupport.toast());

        click(root, R.id.left_textview); // the folder list
        // Only a.png and b.png sit in DCIM/Camera, hence the count of 2.
        clickText(choose.findViewById(R.id.folder_recyclerview), "Camera(2)");
        assertEquals(2, grid.getAdapter().getItemCount());
        // The item count changes at once, but child views need a layout pass, so the test waits
        // before touching them.
        TestSupport.waitUntil(() -> grid.getChildCount() == 2);
        // Child 1 is b.png because the folder view has no camera cell and keeps the provider's
        // order, a.png then b.png.
        grid.getChildAt(1).findViewById(R.id.item_layout).performClick();
        click(root, R.id.right_textview);
        Intent crop = nextStarted(choose);
        assertEquals(ClipAvatarActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("b.png", new File(crop.getStringExtra("FILE_PATH")).getName());
    }

    @Test
    public void takePhoto() throws IOException {
        ChooseImageActivity choose = Robolectric.buildActivity(ChooseImageActivity.class).setup().get();
        RecyclerView grid = choose.findViewById(R.id.recyclerview);
        // Waits for four laid-out children rather than four items, since the camera cell's view is
        // clicked next.
        TestSupport.waitUntil(() -> grid.getChildCount() == 4);
        grid.getChildAt(0).findViewById(R.id.item_layout).performClick(); // the camera cell
        // The camera is started for a result, so its intent is read from the started-for-result
        // queue.
        Intent camera = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The activity chose this path before starting the camera, and the crop intent must carry
        // it back.
        File photo = new File(ChooseImageActivity.pendingImagePath);
        // The absolute parent path is cut back to a path relative to external storage, because
        // image prepends that directory itself. The file must exist before the result arrives.
        image(photo.getParentFile().getAbsolutePath().replace(Environment.getExternalStorageDirectory() + "/", ""), photo.getName(), 0x999999);
        // Feeding RESULT_OK back to the camera intent makes the activity go on to cropping as if
        // the photo had been taken.
        shadowOf(choose).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextStarted(choose);
        assertEquals(ClipAvatarActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("FILE_PATH"));
    }
}

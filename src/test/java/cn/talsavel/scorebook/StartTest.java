/*
 * Launches the app and checks that MyApplication runs and that the home screen opens empty, with
 * its title and Add button, then draws that screen into a PNG file. Native graphics mode makes the
 * draw produce real pixels.
 */
package cn.talsavel.scorebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import cn.talsavel.mylib.base.BaseApplication;
import cn.talsavel.scorebook.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: MyApplication, then the launcher activity of the manifest. Writes the screen it
 * shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startShowsTheEmptyHomeScreen() throws Exception {
        Activity activity = AppHost.launch().get();

        assertTrue(BaseApplication.getMy() instanceof MyApplication);
        assertTrue(activity instanceof HomeActivity);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.activity_home_toolbar);
        assertEquals("ScoreBook", toolbar.getTitle().toString());
        assertEquals("Add", ((Button) activity.findViewById(R.id.activity_home_add_btn)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_home_emtryview).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it holds the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory is resolved against the working directory and must already exist,
        // or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

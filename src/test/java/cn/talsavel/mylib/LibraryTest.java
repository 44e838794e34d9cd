/*
 * Tests the helper library's public calls under Robolectric with the app started. They cover
 * posting to the UI thread, device info and permission checks, storage sizes and file helpers,
 * rounding, resource lookup, toasts, and how HTTP outcomes reach the main thread. Storage is
 * driven through ShadowStatFs and ShadowEnvironment. Background results are awaited with
 * AppHost.waitFor, which runs the main looper while it polls. The device-info test relies on
 * AppHost.newProcess clearing the cached info, so the permission state set just before it is what
 * gets read.
 */
package cn.talsavel.mylib;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.talsavel.mylib.base.BaseAppInfo;
import cn.talsavel.mylib.base.BaseApplication;
import cn.talsavel.mylib.http.RequestStringCallback;
import cn.talsavel.mylib.utils.FileUtils;
import cn.talsavel.mylib.utils.MathUtils;
import cn.talsavel.mylib.utils.OtherUtils;
import cn.talsavel.mylib.utils.ToastUtils;
import cn.talsavel.scorebook.AppHost;
import cn.talsavel.scorebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the public calls of the helper library, inside the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void runOnUiThreadRunsInlineOnTheMainThreadAndPostsFromOthers() throws Exception {
        // Records the thread each runnable ran on, so that both the count and the thread can be
        // checked.
        List<Thread> ran = new ArrayList<>();
        BaseApplication.getMy().runOnUiThread(() -> ran.add(Thread.currentThread()));
        // Called from the test's main thread, the runnable has already run by the time
        // runOnUiThread returns.
        assertEquals(1, ran.size());

        Thread worker = new Thread(() -> BaseApplication.getMy().runOnUiThread(() -> ran.add(Thread.currentThread())));
        worker.start();
        worker.join();
        // Even after the worker has finished, the count is still 1, so the second runnable was
        // queued rather than run on the worker.
        assertEquals(1, ran.size());
        // Running the main looper's queued work lets the posted runnable run, and it runs on the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), ran.get(1));
    }

    @Test
    public void appInfoReadsTheDeviceAndChecksPermissions() throws Exception {
        // The first call, without the right to read the phone state: no device id, the rest is read.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // This must come before the reset, so that the info read afresh sees the phone-state right
        // as missing.
        shadowOf(phone).setReadPhoneStatePermission(false);
        // Clears the cached info, so BaseAppInfo.getMy builds it again from the current device
        // state.
        AppHost.newProcess();
        BaseAppInfo info = BaseAppInfo.getMy();
        assertNull(info.getDeviceId());
        assertEquals(35, info.getBuild_version_sdk_int());
        assertEquals("en", info.getLanguage());
        assertTrue(info.getDisplayMetrics().widthPixels > 0);

        assertFalse(info.checkPermission(Manifest.permission.CAMERA));
        // An unknown permission name counts as not granted rather than throwing.
        assertFalse(info.checkPermission("no.such.permission"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The same info object now reports the grant, so permissions are checked at call time and
        // not cached at first read.
        assertTrue(info.checkPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void storageSizesFollowMountState() {
        // Registers 1000000 total, 10 free and 5 available blocks. With 4096-byte blocks the
        // expected sizes are 4096 × 1000000 total and 4096 × 5 available, so the free count is not
        // used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 10, 5);
        assertEquals(4096L * 1000000, FileUtils.getTotalInternalMemorySize());
        assertEquals(4096L * 5, FileUtils.getAvailableInternalMemorySize());

        // Read-only media counts as unavailable, which gives a total size of -1 and no public
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(FileUtils.externalMemoryAvailable());
        assertEquals(-1, FileUtils.getTotalExternalMemorySize());
        assertNull(FileUtils.getPublicFile("a", "b.txt"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 2);
        // 100 blocks of 4096 bytes give 409600 bytes total, and 2 available blocks give 8192
        // bytes.
        assertEquals(4096L * 100, FileUtils.getTotalExternalMemorySize());
        assertEquals(4096L * 2, FileUtils.getAvailableExternalMemorySize());
        File scores = new File(Environment.getExternalStorageDirectory(), "scores");
        assertEquals(new File(scores, "x.csv").getAbsolutePath(), FileUtils.getPublicFile("scores", "x.csv").getAbsolutePath());
        // getPublicFile creates the missing scores folder under external storage.
        assertTrue(scores.isDirectory());
    }

    @Test
    public void filesArePlacedWrittenReadAndDeleted() {
        // With these arguments the file is placed under the app's files folder, with its parent
        // folders made but the file itself not created.
        File internal = FileUtils.getPrivateFile("a/b", "c.txt", false, true);
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals(new File(filesDir, "a/b/c.txt").getAbsolutePath(), internal.getAbsolutePath());
        assertTrue(internal.getParentFile().isDirectory());
        assertFalse(internal.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once storage is mounted, these flags and a null folder put the file directly in the
        // external cache folder.
        File cache = FileUtils.getPrivateFile(null, "d.txt", true, false);
        assertEquals(RuntimeEnvironment.getApplication().getExternalCacheDir(), cache.getParentFile());

        FileUtils.writeToFile(internal, new ByteArrayInputStream("1\n2".getBytes()));
        // Reading with true joins the lines with no breaks: "1\n2" comes back as "12".
        assertEquals("12", FileUtils.readStringFromFile(internal, true));
        // Empty input, a missing file and a missing asset all give null rather than an empty
        // string or an exception.
        assertNull(FileUtils.readStringFromInputStream(new ByteArrayInputStream(new byte[0]), true));
        assertNull(FileUtils.readStringFromFile(new File(filesDir, "missing"), true));
        assertNull(FileUtils.loadFileFromAsset("missing"));

        // Deleting the top folder by its path also removes the nested a/b/c.txt.
        FileUtils.deleteFile(new File(filesDir, "a").getPath());
        assertFalse(new File(filesDir, "a").exists());
    }

    @Test
    public void mathResourcesAndToasts() {
        // Halves round up in decimal: 1.25 to one place gives 1.3, and 2.675 to two places gives
        // 2.68, even though 2.675 has no exact binary double. A delta of 0 demands an exact float.
        assertEquals(1.3f, MathUtils.exactFloat(1.25, 1), 0f);
        assertEquals(2.68f, MathUtils.exactFloat(2.675, 2), 0f);

        assertEquals(R.string.app_name, OtherUtils.getResIdByName("app_name", "string"));
        // A known name resolves to its generated R id, and an unknown one gives 0.
        assertEquals(0, OtherUtils.getResIdByName("no_such_name", "string"));

        // Each toast replaces the latest one the shadow records, so each assert checks only the
        // call just before it.
        ToastUtils.showShortToast("short");
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastUtils.showLongToast(R.string.app_name);
        // The resource-id overloads show the string's text, which is "ScoreBook" for app_name and
        // "Add" for add in these resources.
        assertEquals("ScoreBook", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        ToastUtils.showShortToast(R.string.add);
        assertEquals("Add", ShadowToast.getTextOfLatestToast());
        ToastUtils.showLongToast("long");
        assertEquals("long", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestCallbackHandsEachOutcomeToTheMainThread() throws Exception {
        List<String> results = new ArrayList<>();
        RequestStringCallback callback = new RequestStringCallback() {
            @Override
            public void onResponseMainThread(boolean isSuccessful, String resultString) {
                // Each outcome is tagged with the looper it arrived on, so the test checks the
                // delivery thread as well as the result.
                results.add(onMain() + isSuccessful + " " + resultString);
            }

            @Override
            public void onFailureMainThread(IOException e) {
                results.add(onMain() + "failure");
            }
        };
        MockWebServer server = new MockWebServer();
        // The responses are served in order: the first call gets a 200 with body "hello" and the
        // second a 404.
        server.enqueue(new MockResponse().setBody("hello"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(server.url("/scores")).build();

        client.newCall(request).enqueue(callback);
        // waitFor runs the main looper while it polls, which lets the callback's hand-off to the
        // main thread happen.
        AppHost.waitFor(() -> results.size() == 1);
        assertEquals("main true hello", results.get(0));

        client.newCall(request).enqueue(callback);
        AppHost.waitFor(() -> results.size() == 2);
        // A 404 still arrives as a response, with isSuccessful false and a result string that
        // begins with the response's description of protocol and code.
        assertTrue(results.get(1), results.get(1).startsWith("main false Response{protocol=http/1.1, code=404"));

        // With the server shut down the call cannot connect, so it takes the failure path, which
        // is also delivered on the main thread.
        server.shutdown();
        client.newCall(request).enqueue(callback);
        AppHost.waitFor(() -> results.size() == 3);
        assertEquals("main failure", results.get(2));
    }

    private static String onMain() {
        // Tells main from worker by comparing the current thread's looper with the main one.
        return Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ";
    }
}

/*
 * Helpers for storage sizes, app and SD-card file locations, recursive deletion, copying a stream
 * to a file and reading text, all resolving directories through the application object that
 * BaseApplication holds. newFile is the shared core: getPrivateFile, getPrivateDir, getPublicFile
 * and fileIsExist pick a MEMORY_TYPE and let it build a File under that base directory, creating
 * parent folders on the way but never the file itself. External locations are used only while
 * storage reports MEDIA_MOUNTED; otherwise the size helpers return -1 and the location helpers
 * fall back to internal storage or null.
 */
package cn.talsavel.mylib.utils;

import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import cn.talsavel.mylib.base.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    public static boolean externalMemoryAvailable() {
        // Only the MEDIA_MOUNTED state counts, so read-only media is treated as unavailable.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are block size times free blocks, e.g. 4096-byte blocks with 250000 free give
        // 1024000000; both are held as long, so the product is computed in long.
        return (blockSize * availableBlocks);
    }

    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Same product with the total block count, so this is the whole data partition rather than
        // its free part.
        return (blockSize * totalBlocks);
    }

    public static long getAvailableExternalMemorySize() {
        // -1 marks external storage as not mounted, keeping that apart from a real size of zero.
        long l = -1;
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            l = (blockSize * availableBlocks);
        }
        return l;
    }

    public static long getTotalExternalMemorySize() {
        long l = -1;
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            l = (blockSize * totalBlocks);
        }
        return l;
    }

    /**
     * 获取各文件目录的几个路径
     * INTERNAL_CACHE：程序内部缓存目录
     * INTERNAL_FILES：程序内部文件目录
     * EXTERNAL_CACHE：外部存储的程序缓存目录
     * EXTERNAL_FILES：外部存放的程序文件目录
     * SDCARD_ROOT：SD卡根目录
     */
    public enum MEMORY_TYPE {
        INTERNAL_CACHE, INTERNAL_FILES, EXTERNAL_CACHE, EXTERNAL_FILES, SDCARD_ROOT
    }

    private static File newFile(String path, String name,
                                MEMORY_TYPE memoryType) {
        File file = null; // 文件
        // Stays empty when an external type is asked for while storage is not mounted, and that
        // empty base makes the method return null below.
        String upperPath = "";
        boolean isUpPath = false;
        if (memoryType == MEMORY_TYPE.INTERNAL_CACHE) {
            upperPath = BaseApplication.getMy().getCacheDir()
                    .getAbsolutePath();
        } else if (memoryType == MEMORY_TYPE.INTERNAL_FILES) {
            upperPath = BaseApplication.getMy().getFilesDir()
                    .getAbsolutePath();
        } else if (externalMemoryAvailable()
                && memoryType == MEMORY_TYPE.EXTERNAL_CACHE) {
            upperPath = BaseApplication.getMy().getExternalCacheDir()
                    .getAbsolutePath();
        } else if (externalMemoryAvailable()
                && memoryType == MEMORY_TYPE.EXTERNAL_FILES) {
            upperPath = BaseApplication.getMy().getExternalFilesDir(
                    null).getAbsolutePath();
        } else if (externalMemoryAvailable()
                && memoryType == MEMORY_TYPE.SDCARD_ROOT) {
            upperPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            isUpPath = true;
        }

        File upper = new File(upperPath);
        // Creates the whole base directory chain when it is missing, before any child path is
        // built on it.
        if (!upper.exists()) { // upperPath 是否存在 不存在则创建
            upper.mkdirs();
        }

        if (!upperPath.equals("") || isUpPath) {
            // A null or blank path puts name directly under the base; otherwise the subfolders are
            // made first, e.g. INTERNAL_FILES with path img and name a.png gives <files
            // dir>/img/a.png, with <files dir>/img created but a.png not.
            if (path != null && !path.trim().equals("")) {
                File lowwer = new File(upperPath + "/" + path);
                if (!lowwer.exists()) { // lowwer 是否存在 不存在则创建
                    lowwer.mkdirs();
                }

                file = new File(lowwer.getAbsoluteFile() + "/" + name);

            } else {
                file = new File(upperPath + "/" + name);
            }
        }

        return file;
    }


    /**
     * 获取该程序 私有文件 路径
     *
     * @param path         路径
     * @param name         文件名字
     * @param isCache      缓存和数据 true 将获取缓存文件的目录 false 返回文件目录
     * @param onlyInternal true 只有内部 false 内部和外部
     * @return 创建的file对象
     */
    public static File getPrivateFile(String path, String name,
                                      boolean isCache, boolean onlyInternal) {
        // Uses the external cache or files directory only when storage is mounted and onlyInternal
        // is false, else the internal one; isCache picks cache over files.
        return isCache ? (externalMemoryAvailable() && !onlyInternal ? newFile(
                path, name, MEMORY_TYPE.EXTERNAL_CACHE) : newFile(
                path, name, MEMORY_TYPE.INTERNAL_CACHE)) : (externalMemoryAvailable()
                && !onlyInternal ? newFile(path, name, MEMORY_TYPE.EXTERNAL_FILES)
                : newFile(path, name, MEMORY_TYPE.INTERNAL_FILES));
    }

    /**
     * 获取该程序 私有文件 路径（只得到目录）
     *
     * @param dirName      目录名字
     * @param isCache      缓存和数据 true 将获取缓存文件的目录 false 返回文件目录
     * @param onlyInternal true 只有内部 false 内部和外部
     * @return 创建的file对象
     */
    public static File getPrivateDir(String dirName,
                                     boolean isCache, boolean onlyInternal) {
        // Passes a null path, so dirName becomes the last element under the base directory; only
        // the base is created here, not a directory for dirName itself.
        return isCache ? (externalMemoryAvailable() && !onlyInternal ? newFile(
                null, dirName, MEMORY_TYPE.EXTERNAL_CACHE) : newFile(
                null, dirName, MEMORY_TYPE.INTERNAL_CACHE)) : (externalMemoryAvailable()
                && !onlyInternal ? newFile(null, dirName, MEMORY_TYPE.EXTERNAL_FILES)
                : newFile(null, dirName, MEMORY_TYPE.INTERNAL_FILES));
    }

    /**
     * 获取该程序 公共文件 路径, 如果外部存储器是不可用的 返回的file是null
     *
     * @param path 路径
     * @param name 名字
     * @return 创建的file对象
     */
    public static File getPublicFile(String path, String name) {
        // Null when external storage is not mounted; otherwise the File sits under the external
        // storage root.
        return externalMemoryAvailable() ? newFile(path, name, MEMORY_TYPE.SDCARD_ROOT) : null;
    }

    public static boolean deleteDir(File dir) {
        // Depth first: children are removed before their parent, and the first failed delete stops
        // the walk and returns false, leaving the rest in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    public static void writeToFile(File file, InputStream is) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = is;
            out = new FileOutputStream(file);
            // Copies in 10 KB chunks, writing only the len bytes each read returned.
            byte[] buff = new byte[10 * 1024];
            int len;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure surfaces as an unchecked exception carrying only the message; the
            // finally block still closes both streams, including the caller's input stream.
            throw new RuntimeException(e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            }
        }
    }


    /**
     * 通过文件读取数据，输入流在处理完数据后无论如何都会进行关闭
     *
     * @param file 需要读取的文件
     */
    public static String readStringFromFile(File file, boolean closeStreamInEnd) {
        // Null when file is null, missing, empty or not read to its end.
        String result = null;
        try {
            // A null or missing file skips reading and returns null; an open failure is printed
            // and also gives null.
            if (file != null && file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                result = readStringFromInputStream(fis, closeStreamInEnd);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String readStringFromInputStream(InputStream is, boolean closeStreamInEnd) {
        StringBuffer resultData = new StringBuffer(1024);
        String line;
        BufferedReader dataIS = null;
        try {
            // Decodes with the platform default charset; closing this reader at the end also
            // closes the wrapped stream, so the stream ends up closed whatever closeStreamInEnd
            // says.
            dataIS = new BufferedReader(new InputStreamReader(is));
            // readLine drops line terminators and lines are appended directly, so a\nb reads back
            // as ab.
            while ((line = dataIS.readLine()) != null) {
                resultData.append(line);
            }
        } catch (IOException err) {
            // A read error is logged, and the text read so far is dropped, so the result is null.
            err.printStackTrace();
            resultData.setLength(0);
        } finally {
            try {
                if (dataIS != null) {
                    dataIS.close();
                }
                if (closeStreamInEnd && is != null) {
                    is.close();
                }
            } catch (IOException err) {
                throw new RuntimeException(err.getMessage());
            }
        }
        // An empty stream, or one with only empty lines, yields null rather than an empty string.
        return resultData.length() > 0 ? resultData.toString() : null;
    }


    // 判断文件是否存在
    public static File fileIsExist(String path, String fileName,
                                   MEMORY_TYPE... fileFlags) {
        File file = null;
        // Tries each type in order and stops at the first that exists; when none does, the last
        // candidate built is returned, which may be null or a missing file, so callers still check
        // exists(). Each try also creates its directories.
        if (fileFlags != null && fileFlags.length > 0) {
            for (MEMORY_TYPE fileFlag : fileFlags) {
                file = newFile(path, fileName, fileFlag);
                if (file != null && file.exists())
                    break;
            }
        }
        return file;
    }

    /**
     * 从assets读取文件
     */
    public static InputStream loadFileFromAsset(String fileName) {
        // Returns null when the asset cannot be opened; otherwise the caller owns and must close
        // the stream.
        AssetManager am = BaseApplication.getMy().getResources().getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
        } catch (IOException e) {
        }
        return is;
    }

    /**
     * 删掉本地文件
     * @param fileName 文件路径
     */
    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        // Does nothing for a missing path; single files and whole directory trees both go through
        // deleteDir, whose result is not passed back.
        if (file.exists()) {
            FileUtils.deleteDir(file);
        }
    }
}

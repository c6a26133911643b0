/*
 * Adds an image watermark to a video file in place by running FFmpeg. makeVideo first writes the
 * mark drawable to a PNG on external storage if that file is missing. It then runs the arguments
 * built by addwaterMark on a new thread, and when the run ends with result 0 it renames the output
 * file over the source video.
 */
package com.tallavel.livewallpaper.unit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

public class WaterMarkUtils {
    /**
     * Fixed location on external storage that is shared by every call; the PNG is written only
     * once.
     */
    public static final String WATERMARKPATH = Environment.getExternalStorageDirectory() + File.separator + "wallpaperengine" + File.separator
            + "mark.png";
    private static WaterMarkUtils instance;

    private WaterMarkUtils() {
    }

    public static WaterMarkUtils getInstance() {
        if (null == instance) {
            instance = new WaterMarkUtils();
        }
        return instance;
    }

    //    使用FFmpeg 给视频加水印：
    public static String[] addwaterMark(String videoUrl) {
        // Input 0 is the video and input 1 the PNG, which is scaled to 100 × 200 and placed at the
        // top-left corner. -y lets FFmpeg overwrite an output file left from an earlier run. For
        // example, /dir/a.mp4 is written to /dir/mark_a.mp4.
        String[] commands = {
                "ffmpeg",
                "-i",
                videoUrl,
                "-i",
                WATERMARKPATH,
                "-filter_complex",
                "[1:v]scale=100:200[s];[0:v][s]overlay=0:0",
                "-y",
//                先写到同目录的临时文件，完成后再覆盖源文件（FFmpeg 不能边读边写同一个文件）
                new File(new File(videoUrl).getParent(), "mark_" + new File(videoUrl).getName()).getPath()
        };
        return commands;
    }

    public void makeVideo(final String videoUrl) {
        final String[] commands = addwaterMark(videoUrl);
        File file = new File(WATERMARKPATH);
        if (!file.exists()) {
//            创建水印文件
            Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getAppResources(), R.drawable.mark);
//            将Bitmap转换为文件，保存指定文件名和位置(本例将要保存的图片存到SD卡中)
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                FileOutputStream fos = new FileOutputStream(WATERMARKPATH);
//                压缩格式：PNG，输出流：fos，压缩质量：100%
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // makeVideo returns right away; the source file is replaced later, on this thread, only
        // after FFmpeg finishes.
        Runnable compoundRun = new Runnable() {
            @Override
            public void run() {
                FFmpegKit.execute(commands, new FFmpegKit.KitInterface() {
                    @Override
                    public void onStart() {
                        Log.d("FFmpegLog LOGCAT", "FFmpeg 命令行开始执行了...");
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.d("FFmpegLog LOGCAT", "done comFFmpeg 命令行执行进度..." + progress);
                    }

                    @Override
                    public void onEnd(int result) {
                        Log.d("FFmpegLog LOGCAT", "FFmpeg 命令行执行完成...");
                        if (result == 0) {
                            // The output path is read from the array's last element, so that
                            // element must stay the output path.
                            new File(commands[commands.length - 1]).renameTo(new File(videoUrl));
                        }
                    }
                });
            }
        };
        new Thread(compoundRun).start();
    }
}

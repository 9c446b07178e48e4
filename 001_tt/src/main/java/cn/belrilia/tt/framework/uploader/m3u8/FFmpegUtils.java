/*
 * Builds an ffmpeg argument list from a source file, a destination folder and a TranscodeConfig,
 * then runs it as a child process. It reads the merged output, waits for exit, and checks both the
 * exit code and that index.m3u8 exists. Video is re-encoded with libx264 at the veryfast preset
 * and audio with AAC. The HLS output keeps every segment in the playlist. The calling thread
 * blocks for the whole transcode.
 */
package cn.belrilia.tt.framework.uploader.m3u8;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

/**
 * 调用本机的 ffmpeg 程序把视频切成 HLS：目标目录下生成 index.m3u8 与 index*.ts 分片
 */
@Slf4j
public class FFmpegUtils {

    /**
     * ffmpeg 可执行程序，需在 PATH 中
     */
    private static final String FFMPEG = "ffmpeg";

    /**
     * 转码为 m3u8
     *
     * @param source     源视频文件
     * @param destFolder 输出目录（已存在）
     * @param config     分片参数
     * @throws IOException ffmpeg 无法启动或转码失败（退出码非 0、没有生成 index.m3u8）
     */
    public static void transcodeToM3u8(String source, String destFolder, TranscodeConfig config)
            throws IOException, InterruptedException {
        // Directories and missing paths are rejected before any process is started.
        if (!Files.isRegularFile(Paths.get(source))) {
            throw new IOException("文件不存在：" + source);
        }
        Path dest = Paths.get(destFolder);
        // Missing parent folders are created, and an existing folder is accepted as is.
        Files.createDirectories(dest);
        // A null config means default settings: 10-second segments and no cutting.
        if (config == null) {
            config = new TranscodeConfig();
        }

        List<String> commands = new ArrayList<>();
        commands.add(FFMPEG);
        // -y overwrites earlier outputs without asking. -nostdin stops ffmpeg from waiting on
        // terminal input. Error-level logging keeps the captured output to the failure text used
        // in the exception below.
        commands.add("-y");
        commands.add("-nostdin");
        commands.add("-loglevel");
        commands.add("error");
        // Both -ss and -to sit before -i, so they act as input options and cut on the source
        // timeline.
        if (config.getCutStart() != null) {
            commands.add("-ss");
            commands.add(config.getCutStart());
        }
        if (config.getCutEnd() != null) {
            commands.add("-to");
            commands.add(config.getCutEnd());
        }
        commands.add("-i");
        commands.add(source);
        commands.add("-c:v");
        commands.add("libx264");
        commands.add("-preset");
        commands.add("veryfast");
        // A key frame at every segment boundary, so segments are cut at tsSeconds.
        commands.add("-force_key_frames");
        // With tsSeconds 10, the expression turns true at t=0, 10, 20 and so on, because n_forced
        // counts the key frames already forced.
        commands.add("expr:gte(t,n_forced*" + config.getTsSeconds() + ")");
        commands.add("-c:a");
        commands.add("aac");
        commands.add("-f");
        commands.add("hls");
        commands.add("-hls_time");
        commands.add(String.valueOf(config.getTsSeconds()));
        commands.add("-hls_list_size");
        // A list size of 0 keeps every segment in the playlist instead of a sliding window.
        commands.add("0");
        commands.add("-hls_segment_filename");
        // %d numbers the segments index0.ts, index1.ts and so on, next to the playlist.
        commands.add(dest.resolve("index%d.ts").toString());
        commands.add(dest.resolve("index.m3u8").toString());

        log.debug("ffmpeg: {}", String.join(" ", commands));
        // Arguments are passed as a list with no shell, so a path containing spaces stays one
        // argument. Merging stderr into stdout leaves a single stream to drain.
        Process process = new ProcessBuilder(commands).redirectErrorStream(true).start();
        String output;
        try (InputStream in = process.getInputStream()) {
            // The output is drained before waiting, so a full pipe cannot block ffmpeg.
            output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // An interrupt while waiting propagates as InterruptedException, and ffmpeg is not stopped
        // here.
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new IOException("ffmpeg 转码失败，退出码 " + exitCode + "：" + output.trim());
        }
        // This catches a zero exit that still left no playlist at the expected path.
        if (!new File(destFolder, "index.m3u8").isFile()) {
            throw new IOException("ffmpeg 没有生成 index.m3u8");
        }
    }
}

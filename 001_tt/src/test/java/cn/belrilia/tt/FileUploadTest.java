package cn.belrilia.tt;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import cn.belrilia.common.framework.beans.OssClientBean;
import cn.belrilia.common.framework.properties.OssClientProperties;
import cn.belrilia.framework.core.domain.ResponseData;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.modules.datacentre.provider.system.ISysFileProvideService;
import cn.belrilia.tt.controller.api.FileUploadController;
import cn.hutool.crypto.SecureUtil;

/**
 * J11-J15: the attachment paths under /api/file, against the local OSS stand-in and the sys_file table.
 */
class FileUploadTest extends WebTestSupport {

    @Autowired
    private OssClientBean oss;

    @Autowired
    private OssClientProperties properties;

    private String token;

    @BeforeEach
    void signIn() {
        token = login("fileuser");
    }

    /** A multipart part with a file name, as a browser sends it. */
    private static ByteArrayResource filePart(byte[] bytes, String name) {
        return new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return name;
            }
        };
    }

    private JSONObject upload(String url, byte[] bytes, String name, String allowedTypes) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file", filePart(bytes, name));
        if (allowedTypes != null) {
            form.add("allowedTypes", allowedTypes);
        }
        return post(url, token, form);
    }

    private byte[] fetch(String url) {
        return rest.getForObject(url, byte[].class);
    }

    private JSONObject add(String name, byte[] bytes, String md5, String key) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("originalFilename", name);
        form.add("origSize", String.valueOf(bytes.length));
        form.add("etagMd5", md5);
        form.add("fileUrl", key);
        return post("/api/file/add", token, form);
    }

    /** J14: posts the bytes straight to OSS with the signature, as a browser does; the object key. */
    private String postToOss(byte[] bytes) {
        JSONObject sig = get("/api/file/postSignature", token);
        String dir = sig.getString("dir");
        assertThat(dir).startsWith("upload/throughtrain/common/");
        String key = dir + UUID.randomUUID() + ".txt";
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("key", key);
        form.add("policy", sig.getString("policy"));
        form.add("OSSAccessKeyId", sig.getString("accessid"));
        form.add("Signature", sig.getString("signature"));
        form.add("success_action_status", "200");
        form.add("file", filePart(bytes, "direct.txt"));
        ResponseEntity<String> posted = rest.exchange(sig.getString("host"), HttpMethod.POST,
                new HttpEntity<>(form), String.class);
        assertThat(posted.getStatusCode().value()).isEqualTo(200);
        return key;
    }

    @Test
    void uploadStoresAndRegistersANewFileAndFindsTheSameBytesByHash() {
        byte[] bytes = ("note " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);

        JSONObject first = upload("/api/file/upload", bytes, "note.txt", null);
        assertThat(first.getInteger("state")).isEqualTo(200);
        assertThat(first.getString("message")).isEqualTo("文件上传成功！");
        JSONObject file = first.getJSONObject("result");
        assertThat(file.getLong("id")).isNotNull();
        assertThat(file.getString("fileName")).isEqualTo("note.txt");
        assertThat(file.getString("ossUrl")).startsWith("upload/throughtrain/common/").endsWith(".txt");
        assertThat(fetch(oss.getUrl(file.getString("ossUrl")))).isEqualTo(bytes);

        JSONObject again = upload("/api/file/upload", bytes, "copy.txt", null);
        assertThat(again.getString("message")).contains("hash值存在");
        assertThat(again.getJSONObject("result").getLong("id")).isEqualTo(file.getLong("id"));
        assertThat(fetch(again.getJSONObject("result").getString("fullOssurl"))).isEqualTo(bytes);
    }

    @Test
    void uploadFailsWhenOssStoresNothing() throws Exception {
        FileUploadController controller = new FileUploadController(Mockito.mock(OssClientBean.class));
        ReflectionTestUtils.setField(controller, "sysFileService", Mockito.mock(ISysFileProvideService.class));
        ResponseData<SysFileModel> body = controller.upload(new MockHttpServletRequest(),
                new MockMultipartFile("file", "note.txt", "text/plain", "x".getBytes(StandardCharsets.UTF_8)), null);
        assertThat(body.getState()).isEqualTo(400);
        assertThat(body.getMessage()).isEqualTo("文件上传到OSS失败！");
    }

    @Test
    void uploadRefusesATypeOutsideAllowedTypes() {
        JSONObject body = upload("/api/file/upload", "x".getBytes(StandardCharsets.UTF_8), "note.txt", "png,jpg");
        assertThat(body.getInteger("state")).isEqualTo(400);
        assertThat(body.getString("message")).contains("txt");
        assertThat(body.get("result")).isNull();
    }

    /** A two-second mp4 made by ffmpeg, unique by its metadata. */
    private static byte[] mp4(Path dir) throws Exception {
        File mp4 = dir.resolve("clip.mp4").toFile();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=2", "-shortest", "-pix_fmt", "yuv420p",
                "-metadata", "comment=" + UUID.randomUUID(), mp4.getPath())
                .redirectErrorStream(true).start();
        ffmpeg.getInputStream().readAllBytes();
        assertThat(ffmpeg.waitFor()).isZero();
        return Files.readAllBytes(mp4.toPath());
    }

    @Test
    void uploadM3u8CutsAnMp4IntoStoredSegments(@TempDir Path dir) throws Exception {
        JSONObject body = upload("/api/file/upload/m3u8", mp4(dir), "clip.mp4", null);
        assertThat(body.getInteger("state")).isEqualTo(200);
        JSONObject file = body.getJSONObject("result");
        assertThat(file.getString("fileExt")).isEqualTo(".m3u8");
        String m3u8Key = file.getString("ossUrl");
        assertThat(m3u8Key).endsWith("/index.m3u8");

        String playlist = new String(fetch(oss.getUrl(m3u8Key)), StandardCharsets.UTF_8);
        assertThat(playlist).startsWith("#EXTM3U").contains("index0.ts");
        String segmentKey = m3u8Key.substring(0, m3u8Key.lastIndexOf('/') + 1) + "index0.ts";
        assertThat(fetch(oss.getUrl(segmentKey))).isNotEmpty();
    }

    @Test
    void uploadM3u8FailsWhenNothingReachesOss(@TempDir Path dir) throws Exception {
        properties.setAsynch(false);
        try {
            JSONObject body = upload("/api/file/upload/m3u8", mp4(dir), "clip.mp4", null);
            assertThat(body.getInteger("state")).isEqualTo(400);
            assertThat(body.getString("message")).isEqualTo("上传失败！");
        } finally {
            properties.setAsynch(true);
        }
    }

    @Test
    void uploadM3u8AnswersTranscodeErrorForAFileFfmpegCannotRead() {
        byte[] notVideo = ("not a video " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);
        JSONObject body = upload("/api/file/upload/m3u8", notVideo, "broken.mp4", null);
        assertThat(body.getInteger("state")).isEqualTo(400);
        assertThat(body.getString("message")).isEqualTo("转码异常");
    }

    @Test
    void getFileListGivesTheRegisteredFilesById() {
        byte[] bytes = ("listed " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);
        Long id = upload("/api/file/upload", bytes, "listed.txt", null).getJSONObject("result").getLong("id");

        JSONObject body = post("/api/file/getFileList?fileIds=" + id, token, null);
        assertThat(body.getInteger("state")).isEqualTo(200);
        JSONArray list = body.getJSONArray("result");
        assertThat(list).hasSize(1);
        assertThat(list.getJSONObject(0).getString("fileName")).isEqualTo("listed.txt");
    }

    @Test
    void getFileListAnswersEmptyAndUnknownIds() {
        JSONObject empty = post("/api/file/getFileList?fileIds=", token, null);
        assertThat(empty.getString("message")).isEqualTo("文件id为空！");
        assertThat(empty.get("result")).isNull();

        JSONObject unknown = post("/api/file/getFileList?fileIds=" + Long.MAX_VALUE, token, null);
        assertThat(unknown.getInteger("state")).isEqualTo(400);
        assertThat(unknown.getString("message")).isEqualTo("没有该id的文件！");
    }

    @Test
    void postSignatureLetsABrowserPostStraightToOss() {
        byte[] bytes = ("direct " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);
        assertThat(fetch(oss.getUrl(postToOss(bytes)))).isEqualTo(bytes);
    }

    @Test
    void addRegistersADirectlyUploadedFile() {
        byte[] bytes = ("added " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);
        String key = postToOss(bytes);

        JSONObject body = add("added.txt", bytes, SecureUtil.md5().digestHex(bytes), key);
        assertThat(body.getInteger("state")).isEqualTo(200);
        JSONObject file = body.getJSONObject("result");
        assertThat(file.getString("fileExt")).isEqualTo("txt");

        JSONObject listed = post("/api/file/getFileList?fileIds=" + file.getLong("id"), token, null);
        JSONObject row = listed.getJSONArray("result").getJSONObject(0);
        assertThat(row.getString("ossUrl")).isEqualTo(key);
        assertThat(row.getString("fileSize")).isEqualTo(String.valueOf(bytes.length));
        assertThat(row.getString("fileHash")).isEqualTo(SecureUtil.md5().digestHex(bytes));
    }

    @Test
    void addRefusesAHashThatTheStoredObjectDoesNotHave() {
        byte[] common = ("common " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);
        String other = postToOss(("other " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));

        JSONObject body = add("common.txt", common, SecureUtil.md5().digestHex(common), other);
        assertThat(body.getString("message")).isEqualTo("文件校验失败！");
        assertThat(upload("/api/file/upload", common, "common.txt", null).getString("message")).isEqualTo("文件上传成功！");
    }
}

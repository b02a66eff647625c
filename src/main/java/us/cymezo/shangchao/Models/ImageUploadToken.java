/*
 * Holds the upload token and file key that Gson fills from a server response for a punch photo.
 */
package us.cymezo.shangchao.Models;

/**
 * 上传打卡照片用的七牛令牌和文件key
 */
public class ImageUploadToken {
    private String token;
    private String key;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }
}

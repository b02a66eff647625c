/*
 * Holds the upload token and file key that Gson fills from a server response; there are no
 * setters.
 */
package us.cymezo.shangchao.Models;

/**
 * 上传头像用的七牛令牌和文件key
 */
public class AvatarUploadToken {
    private String token;
    private String key;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }
}

/*
 * Holds the latest version's code and force flag, filled by Gson from the version endpoint.
 */
package us.cymezo.shangchao.Models;

/**
 * 服务器上的最新版本：版本号和是否强制更新
 */
public class VersionInfo {
    /**
     * The field name matches the JSON key exactly, because Gson maps by field name here.
     */
    private String version_code;
    private boolean force;

    public String getVersion_code() {
        return version_code;
    }

    public boolean isForce() {
        return force;
    }
}

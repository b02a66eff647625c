/*
 * Stores the app's session data as key-value pairs in the private SharedPreferences file
 * "share_data", reached through MyApplication's context. Typed savers and getters are the
 * primitives; the model-specific save methods write fixed keys such as tokens, employee, employer,
 * contract, upload tokens and work period. clear methods and removeAllKeys delete those same keys,
 * so a key renamed in a save method must also be renamed in the matching clear or remove call.
 */
package us.cymezo.shangchao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import us.cymezo.shangchao.Models.AvatarUploadToken;
import us.cymezo.shangchao.Models.Contract;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.Models.Employer;
import us.cymezo.shangchao.Models.ImageUploadToken;
import us.cymezo.shangchao.Models.Period;
import us.cymezo.shangchao.Models.Tokens;
import us.cymezo.shangchao.baseclass.MyApplication;

public class PrefsManager {
    /**
     * Lazily created shared instance; every method reads the preferences afresh, so the instance
     * holds no state of its own.
     */
    private static PrefsManager instance;

    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    //保存使用share——preference
    public void saveString(String key, String value) {
        // Each call looks up "share_data" again; Android keeps one cached SharedPreferences per
        // file name, so all methods see the same data.
        SharedPreferences sharedPreferences =
                MyApplication.getAppContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply writes to disk in the background and reports nothing, unlike commit in remove.
        editor.apply();
    }

    public void saveInt(String key, int value) {
        SharedPreferences sharedPreferences =
                MyApplication.getAppContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public String getString(String key) {
        SharedPreferences sharedPreferences =
                MyApplication.getAppContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // Returns null when the key was never stored.
        return sharedPreferences.getString(key, null);
    }

    public int getInt(String key) {
        SharedPreferences sharedPreferences =
                MyApplication.getAppContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // Returns 0 for a missing key, which cannot be told apart from a stored 0 without
        // contains.
        return sharedPreferences.getInt(key, 0);
    }


    public boolean remove(String key) {
        SharedPreferences sharedPreferences =
                MyApplication.getAppContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        // commit writes synchronously and returns whether the write reached storage.
        return editor.commit();
    }

    public boolean contains(String key) {
        SharedPreferences sharedPreferences =
                MyApplication.getAppContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    //保存token
    public void saveTokens(Tokens tokens) {
        Logger.logDebug("保存了token");
        // Both tokens are stored as strings under their own keys and removed again by
        // removeAllKeys.
        getInstance().saveString("访问令牌", tokens.getAcess_token());
        getInstance().saveString("刷新令牌", tokens.getRefresh_token());
    }

    //保存Employee
    public void saveEmployee(Employee employee) {
        Logger.logDebug("保存了employee");
        // Calls saveString directly; it writes to the same file as the getInstance() calls in the
        // other savers.
        saveString("员工的ID", employee.getId());
        saveString("员工的头像地址", employee.getAvatar_url());
        saveString("员工的姓名", employee.getName());
        saveString("员工的电话", employee.getPhone_num());
        saveString("创建员工的时间", employee.getCreate_at());
    }

    //保存contract
    public void saveContract(Contract contract) {
        Logger.logDebug("保存了contract");
        // Stores the enum constant's name, so a reader must map it back with valueOf.
        getInstance().saveString("合约状态", contract.getState().name());
        getInstance().saveString("合约ID", contract.getId());
    }

    //清楚contract
    public void clearContract() {
        getInstance().remove("合约状态");
        getInstance().remove("合约ID");
    }

    //保存对应的employer
    public void saveEmployer(Employer employer) {
        Logger.logDebug("保存了employer");
        getInstance().saveString("公司名称", employer.getName());
        getInstance().saveString("公司编号", employer.getId());
        getInstance().saveString("公司地址", employer.getAdress());
    }

    //清除公司
    public void clearEmployer() {
        Logger.logDebug("删除了公司");
        getInstance().remove("公司名称");
        getInstance().remove("公司编号");
        getInstance().remove("公司地址");
    }

    //保存上传头像的token
    public void saveAvatarUploadToken(AvatarUploadToken avatarUploadToken) {
        Logger.logDebug("保存了avataruplaodtoken");
        getInstance().saveString("上传头像的令牌", avatarUploadToken.getToken());
        getInstance().saveString("上传头像的key", avatarUploadToken.getKey());
    }

    //保存上传打卡图像的令牌
    public void saveImageUploadToken(ImageUploadToken imageUploadToken) {
        Logger.logDebug("保存了imageUploadToken");
        getInstance().saveString("上传打卡的令牌", imageUploadToken.getToken());
        getInstance().saveString("上传打卡的key", imageUploadToken.getKey());
    }

    //保存上下班的时间
    public void savePeriod(Period period) {
        Logger.logDebug("保存了上下班时间");
        // Keeps the whole period's toString under "worktime" in addition to the separate begin and
        // end values.
        getInstance().saveString("worktime", period.toString());
        getInstance().saveString("上班时间", period.getBegin_at());
        getInstance().saveString("下班时间", period.getEnd_at());
    }

    //当注销时删除数据库中所有的数据键值对
    public boolean removeAllKeys() {
        // Returns true only if every commit succeeds; && stops at the first failed removal,
        // leaving all later keys in place.
        return getInstance().remove("访问令牌") && getInstance().remove("刷新令牌")
                && getInstance().remove("员工的头像地址") && getInstance().remove("员工的ID")
                && getInstance().remove("员工的电话") && getInstance().remove("员工的姓名")
                && getInstance().remove("创建员工的时间") && getInstance().remove("worktime")
                && getInstance().remove("公司编号") && getInstance().remove("公司地址")
                && getInstance().remove("公司名称") && getInstance().remove("合约ID") && getInstance().remove("合约状态")
                && getInstance().remove("上传头像的令牌") && getInstance().remove("上传头像的key")
                && getInstance().remove("上传打卡的key") && getInstance().remove("上传打卡的令牌")
                && getInstance().remove("上班时间") && getInstance().remove("下班时间") && getInstance().remove("决定是不是刷新全部数据库");
    }


}

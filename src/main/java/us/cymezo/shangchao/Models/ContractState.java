/*
 * Contract lifecycle states. SerializedName maps each lowercase JSON value, such as
 * "termination_requested", to its constant. Each constant's label is read from string resources
 * when the enum class is first initialized, so MyApplication's context must already be available
 * at that moment.
 */
package us.cymezo.shangchao.Models;

import com.google.gson.annotations.SerializedName;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyApplication;

/**
 * ContractState 合同状态对应<br/>
 * 已创建:CREATED<br/>
 * 已建立:ESTABLISHED<br/>
 * 申请解除雇佣关系:TERMINATION_REQUESTED<br/>
 * 雇佣关系终止:TERMINATED<br/>
 * 拒绝:REJECTED
 */
public enum ContractState {
    @SerializedName(value = "created")
    CREATED(MyApplication.getAppContext().getString(R.string.contract_created)),
    @SerializedName(value = "established")
    ESTABLISHED(MyApplication.getAppContext().getString(R.string.contract_established)),
    @SerializedName(value = "termination_requested")
    TERMINATION_REQUESTED(MyApplication.getAppContext().getString(R.string.contract_termination_requested)),
    @SerializedName(value = "terminated")
    TERMINATED(MyApplication.getAppContext().getString(R.string.contract_terminated)),
    @SerializedName(value = "rejected")
    REJECTED(MyApplication.getAppContext().getString(R.string.contract_rejected));

    private String state;

    ContractState(String state) {
        this.state = state;
    }
}

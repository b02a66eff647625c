/*
 * Lists the five contract states, and Gson maps each one from a lowercase JSON value through
 * @SerializedName. Each constant's label is read from string resources via
 * MyApplication.getInstance() when the enum class is first initialized. That instance must
 * therefore exist at first use, and the labels keep the text resolved at that moment.
 */
package us.cymezo.shangchao.bean;

import com.google.gson.annotations.SerializedName;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyApplication;

/**
 * 合同的状态。 使用enum枚举
 */
public enum ContractState {
    @SerializedName(value = "created")CREATED(MyApplication.getInstance().getString(R.string.contract_created)),
    @SerializedName(value = "established")ESTABLISHED(MyApplication.getInstance().getString(R.string.contract_established)), 
    @SerializedName(value = "termination_requested")TERMINATION_REQUESTED(MyApplication.getInstance().getString(R.string.contract_termination_requested)),
    @SerializedName(value = "terminated")TERMINATED(MyApplication.getInstance().getString(R.string.contract_terminated)),
    @SerializedName(value = "rejected")REJECTED(MyApplication.getInstance().getString(R.string.contract_rejected));
    
    /**
     * No accessor or toString override exposes this label; toString still gives the constant name,
     * which Contract compares against.
     */
    private String state;
    private ContractState(String state){
        this.state = state;
    }
}

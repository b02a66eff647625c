/*
 * Represents one contract: its id, ContractState, employer id and the Employer and Employee
 * objects. Four methods map the state to UI text or a number by comparing state.toString() with a
 * constant name. getButtonString, getStateString and getTipsString return string resources through
 * the application instance, and getTag returns 1 to 4. Each method handles CREATED,
 * TERMINATION_REQUESTED, REJECTED and ESTABLISHED; TERMINATED gets null text and tag 0. state must
 * be set before any of them is called.
 */
package us.cymezo.shangchao.bean;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyApplication;

public class Contract{
    private String id;                  //合同ID
    private ContractState state;            //合同的状态
    private String employer_id;         //用人单位id
    private Employer employer;      //用人单位对象
    private Employee employee;
    private boolean pass;

    /**根据合同的状态确定按钮的文本个提示
     */
    public String getButtonString(){
        // Starts null, so a state outside the four handled ones, such as TERMINATED, returns null.
        // The ifs are independent, but at most one matches because a constant has one name.
        String txt = null;
        // ContractState does not override toString, so this compares the constant name, not the
        // localized label stored in the enum. A null state throws NullPointerException here.
        if (state.toString().equals("CREATED")) {
            txt = MyApplication.getInstance().getString(R.string.btn_delete_contract);
        }
        if (state.toString().equals("TERMINATION_REQUESTED")) {
            txt = MyApplication.getInstance().getString(R.string.btn_cancel_terminate);
        }
        if (state.toString().equals("REJECTED")) {
            txt = MyApplication.getInstance().getString(R.string.btn_select_other);
        }
        if (state.toString().equals("ESTABLISHED")) {
            txt = MyApplication.getInstance().getString(R.string.btn_termiante_request);
        }
        return txt;
    }

    public Employee getEmployee() {
        return employee;
    }

    public Employer getEmployer() {
        return employer;
    }

    public String getEmployer_id() {
        return employer_id;
    }

    public String getId() {
        return id;
    }

    public ContractState getState() {
        return state;
    }

    /**根据合同的状态确定合同显示的状态文本
     */
    public String getStateString(){
        // Same four-way match as getButtonString, but returns the status label for the contract
        // card instead of the button text.
        String txt = null;
        if (state.toString().equals("CREATED")) {
            txt = MyApplication.getInstance().getString(R.string.ecard_created);
        }
        if (state.toString().equals("TERMINATION_REQUESTED")) {
            txt = MyApplication.getInstance().getString(R.string.ecard_termination_request);
        }
        if (state.toString().equals("REJECTED")) {
            txt = MyApplication.getInstance().getString(R.string.ecard_rejected);
        }
        if (state.toString().equals("ESTABLISHED")) {
            txt = MyApplication.getInstance().getString(R.string.ecard_established);
        }
        return txt;
    }
    
    /**设置显示不同文字的标签tag
     */
    public int getTag(){
        // Example: ESTABLISHED gives 4 and CREATED gives 1; TERMINATED keeps the starting value 0.
        int tag = 0;
        if (state.toString().equals("CREATED")) {
            tag = 1;
        }
        if (state.toString().equals("TERMINATION_REQUESTED")) {
            tag = 2;
        }
        if (state.toString().equals("REJECTED")) {
            tag = 3;
        }
        if (state.toString().equals("ESTABLISHED")) {
            tag = 4;
        }
        return tag;
    }
    
    /**
     * Picks the hint text shown with the contract using the same state match, and returns null for
     * TERMINATED.
     */
    public String getTipsString(){
        String txt = null;
        if (state.toString().equals("CREATED")) {
            txt = MyApplication.getInstance().getString(R.string.company_select_tips);
        }
        if (state.toString().equals("TERMINATION_REQUESTED")) {
            txt = MyApplication.getInstance().getString(R.string.txt_misstake);
        }
        if (state.toString().equals("REJECTED")) {
            txt = MyApplication.getInstance().getString(R.string.txt_select_other);
        }
        if (state.toString().equals("ESTABLISHED")) {
            txt = MyApplication.getInstance().getString(R.string.txt_established);
        }
        return txt;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    public void setEmployer_id(String employer_id) {
        this.employer_id = employer_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setState(ContractState state) {
        this.state = state;
    }
    /**
     * Prints id, the state's constant name, employer_id and employer; employee is not included.
     */
    @Override
    public String toString() {
        return "Contract{" +
                "id='" + id + '\'' +
                ", state=" + state +
                ", employer_id='" + employer_id + '\'' +
                ", employer=" + employer +
                '}';
    }
}

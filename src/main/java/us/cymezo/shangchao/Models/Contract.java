/*
 * Employment contract model that holds an id, a ContractState, the employer, the employee and an
 * employer id. Four methods turn the state into UI values: a state label, a button label, a tips
 * string and a numeric tag, each read from app string resources through MyApplication's context.
 * They compare the enum constant's name, so all four share the same mapping and need a non-null
 * state.
 */
package us.cymezo.shangchao.Models;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyApplication;

/**
 * 表示合同
 */
public class Contract {

    private String id;
    private ContractState state;
    private Employer employer;
    private Employee employee;
    private String employer_id;
    private boolean pass;

    public Contract() {
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContractState getState() {
        return state;
    }

    public void setState(ContractState state) {
        this.state = state;
    }

    public String getEmployer_id() {
        return employer_id;
    }

    public void setEmployer_id(String employer_id) {
        this.employer_id = employer_id;
    }

    public Employer getEmployer() {
        return employer;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    /**
     * Covers CREATED, TERMINATION_REQUESTED, REJECTED and ESTABLISHED. TERMINATED matches none of
     * the checks, so it returns null, and a null state throws NullPointerException.
     */
    public String getStateString(){
        String nState = null;

        if(state.toString().equals("CREATED"))
            nState =  MyApplication.getAppContext().getString(R.string.ecard_created);
        if(state.toString().equals("TERMINATION_REQUESTED"))
            nState = MyApplication.getAppContext().getString(R.string.ecard_termination_request);
        if(state.toString().equals("REJECTED"))
            nState = MyApplication.getAppContext().getString(R.string.ecard_rejected);
        if(state.toString().equals("ESTABLISHED"))
            nState = MyApplication.getAppContext().getString(R.string.ecard_established);
        return nState;
    }

    /**
     * Gives the label of the action button for the current state, such as the delete-contract text
     * while the contract is only created. TERMINATED yields null.
     */
    public String getButtonString(){
        String nState = null;

        if(state.toString().equals("CREATED"))
            nState =  MyApplication.getAppContext().getString(R.string.btn_delete_contract);
        if(state.toString().equals("TERMINATION_REQUESTED"))
            nState = MyApplication.getAppContext().getString(R.string.btn_cancel_terminate);
        if(state.toString().equals("REJECTED"))
            nState = MyApplication.getAppContext().getString(R.string.btn_select_other);
        if(state.toString().equals("ESTABLISHED"))
            nState = MyApplication.getAppContext().getString(R.string.btn_termiante_request);
        return nState;
    }

    /**
     * Gives the hint text for each of the same four states and null for any other.
     */
    public String getTipsString(){
        String nState = null;

        if(state.toString().equals("CREATED"))
            nState =  MyApplication.getAppContext().getString(R.string.company_select_tips);
        if(state.toString().equals("TERMINATION_REQUESTED"))
            nState = MyApplication.getAppContext().getString(R.string.txt_misstake);
        if(state.toString().equals("REJECTED"))
            nState = MyApplication.getAppContext().getString(R.string.txt_select_other);
        if(state.toString().equals("ESTABLISHED"))
            nState = MyApplication.getAppContext().getString(R.string.txt_established);
        return nState;
    }

    /**
     * Numbers the four handled states 1 to 4, so REJECTED gives 3. TERMINATED matches no check and
     * keeps the starting value 0.
     */
    public int getTag(){
        int tag = 0;
        if(state.toString().equals("CREATED"))
            tag = 1;
        if(state.toString().equals("TERMINATION_REQUESTED"))
            tag = 2;
        if(state.toString().equals("REJECTED"))
            tag = 3;
        if(state.toString().equals("ESTABLISHED"))
            tag = 4;
        return tag;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    /**
     * Leaves out employee and pass; the employer is printed through its own toString.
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

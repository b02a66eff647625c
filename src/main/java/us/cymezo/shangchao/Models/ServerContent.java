/*
 * Holds the parts a server reply can carry: the employee, employers, contracts, periods, a rule,
 * punches grouped by string key, tokens, upload tokens, a message, pages and statistics. Each
 * field is reached through a plain getter, and most through a setter, with no checks. Only
 * employers and punches start as empty collections. Every other field starts null until it is set.
 */
package us.cymezo.shangchao.Models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServerContent {
    private AvatarUploadToken avatar_upload_token;
    private Contract contract;
    private List<Contract> contracts;
    private Employee employee;
    /**
     * Starts as an empty list, so getEmployers returns a list rather than null until setEmployers
     * is given null.
     */
    private List<Employer> employers=new ArrayList<>();
    private ImageUploadToken image_upload_token;
    private String message;
    private Pages pages;
    private Period period;
    private Period change_period;
    private Rule change_rule;
    private Statistics statistics;
    private Punch punch;
    /**
     * Maps a string key to the punches held under it, and starts empty like employers. getPunches
     * returns this same map object, so a caller that adds to it changes this object.
     */
    private HashMap<String,List<Punch>> punches=new HashMap<>();
    private Tokens tokens;
    /**
     * Leaves every field null except employers and punches, which keep their empty starting
     * collections.
     */
    public ServerContent(){}

    /**
     * Fills only these three fields. Contracts and the period stay null, while employers and punches
     * stay empty.
     */
    public ServerContent(Employee employee, Tokens tokens, AvatarUploadToken avatar_upload_token) {
        this.employee = employee;
        this.tokens = tokens;
        this.avatar_upload_token = avatar_upload_token;
    }

    public AvatarUploadToken getAvatar_upload_token() {
        return avatar_upload_token;
    }

    public Contract getContract() {
        return contract;
    }

    public List<Contract> getContracts() {
        return contracts;
    }

    public Employee getEmployee() {
        return employee;
    }

    /**
     * Returns the held list itself, so changes made by callers show up here.
     */
    public List<Employer> getEmployers() {
        return employers;
    }

    public ImageUploadToken getImage_upload_token() {
        return image_upload_token;
    }

    public String getMessage() {
        return message;
    }

    public Pages getPages() {
        return pages;
    }

    public Period getPeriod() {
        return period;
    }

    public Period getChange_period() {
        return change_period;
    }

    public Rule getChange_rule() {
        return change_rule;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public Punch getPunch() {
        return punch;
    }

    public HashMap<String, List<Punch>> getPunches() {
        return punches;
    }

    public Tokens getTokens() {
        return tokens;
    }

    public void setAvatar_upload_token(AvatarUploadToken avatar_upload_token) {
        this.avatar_upload_token = avatar_upload_token;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public void setContracts(List<Contract> contracts) {
        this.contracts = contracts;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setEmployers(List<Employer> employers) {
        // Replaces the list reference outright. Passing null makes getEmployers return null.
        this.employers = employers;
    }

    public void setImage_upload_token(ImageUploadToken image_upload_token) {
        this.image_upload_token = image_upload_token;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPages(Pages pages) {
        this.pages = pages;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public void setPunch(Punch punch) {
        this.punch = punch;
    }

    public void setPunches(HashMap<String, List<Punch>> punches) {
        // Replaces the whole map rather than merging into it. Passing null makes getPunches return
        // null.
        this.punches = punches;
    }

    public void setTokens(Tokens tokens) {
        this.tokens = tokens;
    }
}

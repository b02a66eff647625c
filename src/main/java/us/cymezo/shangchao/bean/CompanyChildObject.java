/*
 * Holds the telephone and adress shown as the child row under one company in the expandable
 * company list. The two-argument constructor fills both, and the empty one leaves them null for
 * the setters.
 */
package us.cymezo.shangchao.bean;

/**
 * 公司列表的ChildObject
 */
public class CompanyChildObject {
    private String tele;
    private String adress;
    
    public CompanyChildObject(String tele, String adress) {
        super();
        this.tele = tele;
        this.adress = adress;
    }


    public CompanyChildObject() {
    }

    public String getAdress() {
        return adress;
    }

    
    public String getTele() {
        return tele;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }
    
}

/*
 * Holds the page number and page size for the clock-in list; getPages and setPages read and write
 * the field page despite the different name.
 */
package us.cymezo.shangchao.Models;

/**
 * 打卡列表部分的Pages对象
 */
public class Pages {
    private int page;
    private int per_page;
    
    public int getPages() {
        return page;
    }
    public int getPer_page() {
        return per_page;
    }
    public void setPages(int page) {
        this.page = page;
    }
    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }
    
}

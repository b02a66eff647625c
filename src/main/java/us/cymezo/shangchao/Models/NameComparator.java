/*
 * Sorts Employee objects by their pinyin strings using String.compareTo. A non-Employee argument
 * throws ClassCastException, and an empty pinyin throws at charAt(0).
 */
package us.cymezo.shangchao.Models;

import java.util.Comparator;

public class NameComparator implements Comparator {


    public int compare(Object obj1, Object obj2) {
        Employee emp1 = (Employee) obj1;
        Employee emp2 = (Employee) obj2;

        char l1 = emp1.pinyin.charAt(0);
        char l2 = emp2.pinyin.charAt(0);

        return emp1.pinyin.compareTo(emp2.pinyin);
    }

}

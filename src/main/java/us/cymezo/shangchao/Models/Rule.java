/*
 * Holds a rule name. getName adds " : " so the result reads as a label prefix. A null name gives
 * "null : ".
 */
package us.cymezo.shangchao.Models;

public class Rule {
    private String name;

    public Rule(String name) {
        this.name = name;
    }

    /**
     * setName and toString work on the bare name; only this getter adds the suffix.
     */
    public String getName() {
        return name+" : ";
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Rule{" +
                "name='" + name + '\'' +
                '}';
    }
}

/*
 * Holds the four cell texts of one scorer row: TopScorerFragment fills vitri, cauthu, doibong and
 * banthang from the pos, player, team and goals cells. All stay strings, so the goals value is
 * never parsed as a number.
 */
package com.qd.arsenal.model;

public class TopScorer {
    private String vitri;
    private String cauthu;
    private String doibong;
    private String banthang;

    public String getVitri() {
        return vitri;
    }

    public void setVitri(String vitri) {
        this.vitri = vitri;
    }

    public String getCauthu() {
        return cauthu;
    }

    public void setCauthu(String cauthu) {
        this.cauthu = cauthu;
    }

    public String getDoibong() {
        return doibong;
    }

    public void setDoibong(String doibong) {
        this.doibong = doibong;
    }

    public String getBanthang() {
        return banthang;
    }

    public void setBanthang(String banthang) {
        this.banthang = banthang;
    }
}

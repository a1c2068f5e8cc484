/*
 * Holds five strings with a getter and setter each; values are stored and returned as given, with
 * no parsing or checks, and every field is null until its setter runs. Equality is by identity
 * since equals is not overridden.
 */
package com.qd.arsenal.model;

public class Standing {
    private String vitri;
    private String tendoi;
    private String sotran;
    private String diem;
    private String gd;

    public String getVitri() {
        return vitri;
    }

    public void setVitri(String vitri) {
        this.vitri = vitri;
    }

    public String getTendoi() {
        return tendoi;
    }

    public void setTendoi(String tendoi) {
        this.tendoi = tendoi;
    }

    public String getSotran() {
        return sotran;
    }

    public void setSotran(String sotran) {
        this.sotran = sotran;
    }

    public String getDiem() {
        return diem;
    }

    public void setDiem(String diem) {
        this.diem = diem;
    }

    public String getGd() {
        return gd;
    }

    public void setGd(String gd) {
        this.gd = gd;
    }
}

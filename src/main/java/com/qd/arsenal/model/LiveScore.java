/*
 * Holds six strings with a getter and setter each; nothing is checked or converted, so every field
 * is null until set and reads back exactly what was stored. No equals or hashCode is defined, so
 * two instances with equal fields still compare unequal.
 */
package com.qd.arsenal.model;

public class LiveScore {
    private String day;
    private String fulldate;
    private String giaidau;
    private String doinha;
    private String tyso;
    private String doikhach;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getFulldate() {
        return fulldate;
    }

    public void setFulldate(String fulldate) {
        this.fulldate = fulldate;
    }

    public String getGiaidau() {
        return giaidau;
    }

    public void setGiaidau(String giaidau) {
        this.giaidau = giaidau;
    }

    public String getDoinha() {
        return doinha;
    }

    public void setDoinha(String doinha) {
        this.doinha = doinha;
    }

    public String getTyso() {
        return tyso;
    }

    public void setTyso(String tyso) {
        this.tyso = tyso;
    }

    public String getDoikhach() {
        return doikhach;
    }

    public void setDoikhach(String doikhach) {
        this.doikhach = doikhach;
    }
}

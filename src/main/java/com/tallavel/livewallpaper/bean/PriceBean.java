/*
 * Plain holder for six prices: a current and an original value for each of month, season and year,
 * all doubles.
 */
package com.tallavel.livewallpaper.bean;

public class PriceBean {
    /**
     * Fields are public, so callers may read or write them directly or through the getters and
     * setters; both paths reach the same value, which is 0.0 until set.
     */
    public double month;
    public double season;
    public double year;
    public double monthOriginalPrice;
    public double seasonOriginalPrice;
    public double yearOriginalPrice;

    public double getMonth() {
        return month;
    }

    public void setMonth(double month) {
        this.month = month;
    }

    public double getSeason() {
        return season;
    }

    public void setSeason(double season) {
        this.season = season;
    }

    public double getYear() {
        return year;
    }

    public void setYear(double year) {
        this.year = year;
    }

    public double getMonthOriginalPrice() {
        return monthOriginalPrice;
    }

    public void setMonthOriginalPrice(double monthOriginalPrice) {
        this.monthOriginalPrice = monthOriginalPrice;
    }

    public double getSeasonOriginalPrice() {
        return seasonOriginalPrice;
    }

    public void setSeasonOriginalPrice(double seasonOriginalPrice) {
        this.seasonOriginalPrice = seasonOriginalPrice;
    }

    public double getYearOriginalPrice() {
        return yearOriginalPrice;
    }

    public void setYearOriginalPrice(double yearOriginalPrice) {
        this.yearOriginalPrice = yearOriginalPrice;
    }

}

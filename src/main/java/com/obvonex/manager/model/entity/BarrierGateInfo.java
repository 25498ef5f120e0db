/*
 * Plain mutable holder for one date's gate figures: a date kept as text and seven int totals, each
 * with a getter and setter. No setter checks or links its values, so totalEnterCar is not derived
 * from the other counts, and every int stays 0 until it is set.
 */
package com.obvonex.manager.model.entity;

public class BarrierGateInfo {

    /**
     * Stored exactly as given; nothing parses or checks its format.
     */
    private String date;
    private int totalEnterCar;
    private int totalLeaveCar;
    private int totalTemEnCar;
    private int totalTemLeCar;
    private int totalRegEnCar;
    private int totalRegLeCar;
    /**
     * Held as an int like the counts, so it cannot carry a fractional amount.
     */
    private int totalincome;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotalEnterCar() {
        return totalEnterCar;
    }

    public void setTotalEnterCar(int totalEnterCar) {
        this.totalEnterCar = totalEnterCar;
    }

    public int getTotalLeaveCar() {
        return totalLeaveCar;
    }

    public void setTotalLeaveCar(int totalLeaveCar) {
        this.totalLeaveCar = totalLeaveCar;
    }

    public int getTotalTemEnCar() {
        return totalTemEnCar;
    }

    public void setTotalTemEnCar(int totalTemEnCar) {
        this.totalTemEnCar = totalTemEnCar;
    }

    public int getTotalTemLeCar() {
        return totalTemLeCar;
    }

    public void setTotalTemLeCar(int totalTemLeCar) {
        this.totalTemLeCar = totalTemLeCar;
    }

    public int getTotalRegEnCar() {
        return totalRegEnCar;
    }

    public void setTotalRegEnCar(int totalRegEnCar) {
        this.totalRegEnCar = totalRegEnCar;
    }

    public int getTotalRegLeCar() {
        return totalRegLeCar;
    }

    public void setTotalRegLeCar(int totalRegLeCar) {
        this.totalRegLeCar = totalRegLeCar;
    }

    public int getTotalincome() {
        return totalincome;
    }

    public void setTotalincome(int totalincome) {
        this.totalincome = totalincome;
    }
}

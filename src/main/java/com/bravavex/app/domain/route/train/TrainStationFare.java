/*
 * Pairs a Long station code and an int seat type with a fare held as text, so no numeric parsing
 * or rounding happens here; the three-argument constructor fills all three fields, and the
 * no-argument one leaves them null or 0.
 */
package com.bravavex.app.domain.route.train;

public class TrainStationFare {

    private String fare;

    private int seatType;

    private Long stationCode;

    public TrainStationFare() {
        super();

    }

    public TrainStationFare(Long stationCode, int seatType, String fare) {

        super();
        this.stationCode = stationCode;
        this.seatType = seatType;
        this.fare = fare;
    }

    public String getFare() {
        return this.fare;
    }

    public int getSeatType() {
        return this.seatType;
    }

    public Long getStationCode() {
        return this.stationCode;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setSeatType(int seatType) {
        this.seatType = seatType;
    }

    public void setStationCode(Long stationCode) {
        this.stationCode = stationCode;
    }
}

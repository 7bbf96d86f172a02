/*
 * Holds one stop on a train's timetable: station and endpoint names, train code and class,
 * arrival, departure and stopover times, a sequence number and an enabled flag. All values except
 * the boolean flag are plain strings set through setters, and nothing validates or derives them.
 */
package com.bravavex.app.domain.train;

public class TrainStation {
	
	private String    start_station_name;     //始发站名
	
	private String    arrive_time;            //到达的时间
	
	private String    station_train_code;     //车次
	
	private String    station_name;           //当前站名
	
	private String    train_class_name;       //车次类型
	
	private String    service_type;           //服务类型
	
	private String    start_time;             //开始时间
	
	private String    stopover_time;          //停站时间
	
	private String    end_station_name;       //终点站名
	
	/**
	 * The sequence number is a String, so sorting stops by it compares text: "10" sorts before "2"
	 * unless the caller parses it.
	 */
	private String    station_no;             //车站序号
	
	/**
	 * Defaults to false, so a stop reads as disabled until setEnabled(true) is called. Under
	 * JavaBeans naming, the accessors isEnabled and setEnabled expose it as the property enabled,
	 * not isEnabled.
	 */
	private boolean   isEnabled;              //判断是否通车
	
	/**
	 * The explicit no-argument constructor leaves every string null and the flag false; callers
	 * fill the record through setters.
	 */
	public TrainStation(){
		
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public String getEnd_station_name() {
		return end_station_name;
	}

	public String getService_type() {
		return service_type;
	}

	public String getStart_station_name() {
		return start_station_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getStation_name() {
		return station_name;
	}

	public String getStation_no() {
		return station_no;
	}

	public String getStation_train_code() {
		return station_train_code;
	}

	public String getStopover_time() {
		return stopover_time;
	}

	public String getTrain_class_name() {
		return train_class_name;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public void setEnd_station_name(String end_station_name) {
		this.end_station_name = end_station_name;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public void setStart_station_name(String start_station_name) {
		this.start_station_name = start_station_name;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}

	public void setStation_no(String station_no) {
		this.station_no = station_no;
	}

	public void setStation_train_code(String station_train_code) {
		this.station_train_code = station_train_code;
	}

	public void setStopover_time(String stopover_time) {
		this.stopover_time = stopover_time;
	}

	public void setTrain_class_name(String train_class_name) {
		this.train_class_name = train_class_name;
	}

    /**
     * Lists all ten string fields and the flag, and null fields print as null.
     */
    @Override
    public String toString() {
        return "TrainStation [start_station_name=" + start_station_name
                + ", arrive_time=" + arrive_time + ", station_train_code="
                + station_train_code + ", station_name=" + station_name
                + ", train_class_name=" + train_class_name + ", service_type="
                + service_type + ", start_time=" + start_time
                + ", stopover_time=" + stopover_time + ", end_station_name="
                + end_station_name + ", station_no=" + station_no + ", isEnabled="
                + isEnabled + "]";
    }

}

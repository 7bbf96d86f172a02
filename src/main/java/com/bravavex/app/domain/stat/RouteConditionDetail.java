/*
 * Pairs an int condition code with its display text and an optional routeConditionId. The
 * two-argument constructor leaves routeConditionId null. The no-argument one also leaves condition
 * at 0 and conditionView null.
 */
package com.bravavex.app.domain.stat;

/**
 * 路况详情
 */
public class RouteConditionDetail {
	
	private Long routeConditionId; 
	private int condition;
	private String conditionView;
	
	public RouteConditionDetail(){}
	
	public RouteConditionDetail(int condition, String conditionView){
		this.condition = condition;
		this.conditionView = conditionView;
	}
	
	public int getCondition() {
		return condition;
	}
	public String getConditionView() {
		return conditionView;
	}
	public Long getRouteConditionId() {
		return routeConditionId;
	}
	
	public void setCondition(int condition) {
		this.condition = condition;
	}
	public void setConditionView(String conditionView) {
		this.conditionView = conditionView;
	}
	public void setRouteConditionId(Long routeConditionId) {
		this.routeConditionId = routeConditionId;
	}
	

}

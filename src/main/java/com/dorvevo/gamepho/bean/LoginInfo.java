package com.dorvevo.gamepho.bean;

public class LoginInfo {

	private String land;
	private String port;
	private String fly;
	private int type = 0;

	public String getLand() {
		return land;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLand(String mLand) {
		this.land = mLand;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String mPort) {
		this.port = mPort;
	}

	public int getType() {
		return type;
	}

	public void setFly(String fly) {
		this.fly = fly;
	}

	public String getFly() {
		return fly;
	}
}

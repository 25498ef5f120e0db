/*
 * Holds one road-gate record as twelve strings. The constructor fills them and plain getters and
 * setters read or replace them, and no value is parsed or checked.
 */
package com.obvonex.manager.view.RoadGateSupervise;

public class Rows {
	String importLogid;
    String exit_logid;
    String carparkid;
    String plateNo;
    String enterTime;
    String cardNo;
    String npCorrected;
    String status;
    String capImage;
    String customType;
    String isImport;
    String leaveTime;

  /**
   * The arguments do not follow the field order: isImport comes first, leaveTime comes last after
   * customType, and plateNum is stored in plateNo. Every parameter is a String, so a caller that
   * passes values in field order compiles but silently swaps them.
   */
  public Rows(String isImport,String importLogid, String exit_logid, String carparkid, String plateNum,
			String enterTime, String cardNo,   String npCorrected, String status,String capImage
		,String customType,String leaveTime) {
		super();
		this.importLogid = importLogid;
		this.exit_logid = exit_logid;
		this.carparkid = carparkid;
		this.plateNo = plateNum;
		this.enterTime = enterTime;
		this.cardNo = cardNo;
		this.npCorrected = npCorrected;
		this.status = status;
		this.capImage=capImage;
		this.customType=customType;
		this.isImport=isImport;
		this.leaveTime=leaveTime;
	}

	
  public String getLeaveTime() {
	return leaveTime;
}


/**
 * Writes the same leaveTime field that getLeaveTime returns.
 */
public void setLeaveTimek(String leaveTimek) {
	this.leaveTime = leaveTimek;
}


  public String getisImport() {
		return isImport;
	}


	public void setisImport(String isImport) {
			this.isImport = isImport;
		}
	

  public String getcustomType() {
		return customType;
	}


	public void setcustomType(String customType) {
			this.customType = customType;
		}
	
  public String getimportLogid() {
		return importLogid;
	}


	public void setimportLogid(String importLogid) {
			this.importLogid = importLogid;
		}

	

	public String getExit_logid() {
		return exit_logid;
	}

	public void setExit_logid(String exit_logid) {
		this.exit_logid = exit_logid;
	}

	public String getCarparkid() {
		return carparkid;
	}

	public void setCarparkid(String carparkid) {
		this.carparkid = carparkid;
	}

	

	public String getplateNo() {
		return plateNo;
	}

	public void setplateNo(String plateNum) {
		this.plateNo = plateNum;
	}

	public String getenterTime() {
		return enterTime;
	}

	public void setenterTime(String enterTime) {
		this.enterTime = enterTime;
	}

	

	public String getcardNo() {
		return cardNo;
	}

	public void setcardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getnpCorrected() {
		return npCorrected;
	}

	public void setnpCorrected(String npCorrected) {
		this.npCorrected = npCorrected;
	}


	public String getcapImage() {
		return capImage;
	}

	public void setcapImage(String capImage) {
		this.capImage = capImage;
	}
	
	/**
	 * Prints nine of the twelve fields: customType, isImport and leaveTime do not appear, so any
	 * log built from this text leaves them out.
	 */
	@Override
	public String toString() {
		return "Rows{" +
				"importLogid='" + importLogid + '\'' +
				", exit_logid='" + exit_logid + '\'' +
				", carparkid='" + carparkid + '\'' +
				", plateNo='" + plateNo + '\'' +
				", enterTime='" + enterTime + '\'' +
				", cardNo='" + cardNo + '\'' +
				", status='" + status + '\'' +
				", npCorrected='" + npCorrected + '\'' +
				", capImage='" + capImage + '\'' +
				'}';
	}
}

/*
 * Holds one entry or exit log row for a car park, with fields for ids, plate, times, card,
 * correction result, status, image path, custom type and an import marker. Every value is a String
 * and is set through the only constructor, which takes all twelve, and can later be changed
 * through setters whose names mostly keep the field's lowercase start, such as getplateNo and
 * setcardNo. Nothing is parsed or validated, so times and status stay as whatever text the caller
 * supplied.
 */
package com.obvonex.manager.model.entity;

/**
 * 
 * @描述：进出场记录
 */

public class Rows {  
    String importLogid; //id
    String exit_logid; //id
    String carparkid; //车场ID
    String plateNo; //车牌号码
    String enterTime; //进场时间
    String cardNo; //卡号
    String npCorrected; //车牌修复结果
    String status; //车辆状态
    String capImage; //图片路径
    String customType; 
    /**
     * Public, unlike the other fields, so any class can read or assign it without going through
     * setisImport.
     */
    public String isImport;
    String leaveTime;
    
    /**
     * The first parameter is isImport, followed by the remaining fields in declaration order.
     * Since all twelve parameters are String, an argument moved to a different position still
     * compiles and lands in the wrong field.
     */
    public Rows(String isImport, String importLogid,String exit_logid, String carparkid, String plateNo, String enterTime, String cardNo, String npCorrected, String status, String capImage,String customType,String leaveTime) {
        this.importLogid = importLogid;
        this.exit_logid = exit_logid;
        this.carparkid = carparkid;
        this.plateNo = plateNo;
        this.enterTime=enterTime;
        this.cardNo=cardNo;
        this.npCorrected=npCorrected;
        this.status=status;
        this.capImage=capImage;
        this.customType=customType;
        this.isImport=isImport;
        this.leaveTime=leaveTime;
    }

    public String getLeaveTime() {  
        return leaveTime;  
    }  
  
    /**
     * The only setter for leaveTime despite the trailing k in its name, so code looking for
     * setLeaveTime will not find it.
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
  
    public void setplateNo(String plateNo) {  
        this.plateNo = plateNo;  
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
     * Wraps each of the nine listed values in single quotes, so a null value prints as 'null'.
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

/*
 * Holds one relative record as mutable fields on top of BaseObject: the ids id, bid and uid, a
 * relationship code, a title, contact fields, an inviter, visit data, a status, a right and an
 * order. Plain accessors store and return each value untouched, so every field may be null and no
 * field is checked against another.
 */
package com.dw.edu.maths.dto.baby;

import com.dw.edu.maths.dto.base.BaseObject;

import java.util.Date;

public class Relative extends BaseObject {
    /**
     * Serialization version id; changing it breaks reading of instances serialized under the old
     * value.
     */
    private static final long serialVersionUID = 5484217128033731975L;

    private Long id;
    private Long bid;
    private Long uid;
    private Integer relationship;
    private String title;
    private Date updateTime;

    private String rsName;
    private String phone;
    private String email;

    private String pwd;

    private String avatar;

    private Long inviter;

    /**
     * visitTime and visitNum are separate fields, so a caller recording a visit must set both;
     * nothing here updates one from the other.
     */
    private Date visitTime;
    private Integer visitNum;

    private Integer status;

    private Date createTime;

    private Integer right;

    private Integer babyOrder;

    private Long optUid;

    /**
     * The accessors for id, bid and uid are spelled ID, BID and UID. JavaBeans introspection
     * therefore names these properties ID, BID and UID, since a name whose first two letters are
     * capitals is left as is.
     */
    public void setID(Long id) {
        this.id = id;
    }

    public Long getID() {
        return this.id;
    }

    public void setBID(Long bid) {
        this.bid = bid;
    }

    public Long getBID() {
        return this.bid;
    }

    public void setUID(Long uid) {
        this.uid = uid;
    }

    public Long getUID() {
        return this.uid;
    }

    public void setRelationship(Integer relationship) {
        this.relationship = relationship;
    }

    public Integer getRelationship() {
        return this.relationship;
    }

    public void setRsName(String rsName) {
        this.rsName = rsName;
    }

    public String getRsName() {
        return this.rsName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setInviter(Long inviter) {
        this.inviter = inviter;
    }

    public Long getInviter() {
        return this.inviter;
    }

    public Date getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(Date visitTime) {
        this.visitTime = visitTime;
    }

    public Integer getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(Integer visitNum) {
        this.visitNum = visitNum;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Dates are returned by reference, so mutating the returned Date changes this record.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * getRight and setRight are final, so subclasses cannot override them.
     */
    public final Integer getRight() {
        return right;
    }

    public final void setRight(Integer right) {
        this.right = right;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public Integer getBabyOrder() {
        return babyOrder;
    }

    public void setBabyOrder(Integer babyOrder) {
        this.babyOrder = babyOrder;
    }

	public Long getOptUid() {
		return optUid;
	}

	public void setOptUid(Long optUid) {
		this.optUid = optUid;
	}
    
}

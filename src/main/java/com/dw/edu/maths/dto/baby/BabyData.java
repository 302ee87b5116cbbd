/*
 * Holds one baby's profile as mutable fields on top of BaseObject: ids, names, dates, body
 * measures, avatar and cover strings, counts and codes. Every field has a plain getter and setter
 * that stores or returns the value untouched, so no invariant is kept here and any field can be
 * null.
 */
package com.dw.edu.maths.dto.baby;

import com.dw.edu.maths.dto.base.BaseObject;

import java.util.Date;

public class BabyData extends BaseObject {
    /**
     * Serialization version id; changing it makes instances serialized under the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 4288886875543042612L;

    private Long bid;
    private Long creator;
    private String nickName;
    /**
     * Date fields are stored and returned by reference, so a caller that mutates a Date it passed
     * in or got back changes this object too.
     */
    private Date birthday;
    private String gender;
    /**
     * edcTime and lastMenstrualPeriod sit beside birthday with no rule tying them together; the
     * class accepts any combination, including all three null.
     */
    private Date edcTime;
    private Date lastMenstrualPeriod;
    private Integer height;
    private Integer weight;

    private String avatar;
    private String defAvatar;

    private Integer relativesNum;
    private Date regTime;

    private Integer relationship;

    private String secret;
    private String cover;

    private Date vaccTime;

    private Integer beans;

    private Integer actiNum;

    private Integer babyType;

    /**
     * Boxed like the other numeric fields, so null means unset, and unboxing a null getter result
     * throws NullPointerException.
     */
    private Integer right;
    
  	private String pCareVisible;

  	private Date growthTime;
  	
  	private Integer babyOrder;
  	
    private Integer blood;

    public Integer getBlood() {
        return blood;
    }

    public void setBlood(Integer blood) {
        this.blood = blood;
    }

    public Integer getActiNum() {
        return actiNum;
    }

    public void setActiNum(Integer actiNum) {
        this.actiNum = actiNum;
    }

    /**
     * Named setBID and getBID, so JavaBeans introspection exposes the property as BID, not bid,
     * because a name whose first two letters are capitals is left unchanged. Tools that map by
     * property name must use that spelling.
     */
    public void setBID(Long bid) {
        this.bid = bid;
    }

    public Long getBID() {
        return this.bid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getHeight() {
        return this.height;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getWeight() {
        return this.weight;
    }

    public void setRelativesNum(Integer relativesNum) {
        this.relativesNum = relativesNum;
    }

    public Integer getRelativesNum() {
        return this.relativesNum;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }

    public Date getRegTime() {
        return this.regTime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setRelationship(Integer relationship) {
        this.relationship = relationship;
    }

    public Integer getRelationship() {
        return this.relationship;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setVaccTime(Date vaccTime) {
        this.vaccTime = vaccTime;
    }

    public Date getVaccTime() {
        return this.vaccTime;
    }

    public void setBeans(Integer beans) {
        this.beans = beans;
    }

    public Integer getBeans() {
        return this.beans;
    }

    /**
     * getRight and setRight are final, so a subclass cannot override how this field is read or
     * written.
     */
    public final Integer getRight() {
        return right;
    }

    public final void setRight(Integer right) {
        this.right = right;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Long getCreator() {
        return this.creator;
    }

    public void setEdcTime(Date edcTime) {
        this.edcTime = edcTime;
    }

    public Date getEdcTime() {
        return this.edcTime;
    }

    public Integer getBabyType() {
        return babyType;
    }

    public void setBabyType(Integer babyType) {
        this.babyType = babyType;
    }

	/**
	 * Introspection strips get and decapitalizes the rest. getpCareVisible therefore yields
	 * pCareVisible, matching the field, whereas getPCareVisible would yield PCareVisible because
	 * its first two letters are capitals.
	 */
	public String getpCareVisible() {
		return pCareVisible;
	}

	public void setpCareVisible(String pCareVisible) {
		this.pCareVisible = pCareVisible;
	}

	public String getDefAvatar() {
		return defAvatar;
	}

	public void setDefAvatar(String defAvatar) {
		this.defAvatar = defAvatar;
	}

	public Date getGrowthTime() {
		return growthTime;
	}

	public void setGrowthTime(Date growthTime) {
		this.growthTime = growthTime;
	}

	public Integer getBabyOrder() {
		return babyOrder;
	}

	public void setBabyOrder(Integer babyOrder) {
		this.babyOrder = babyOrder;
	}

	public Date getLastMenstrualPeriod() {
		return lastMenstrualPeriod;
	}

	public void setLastMenstrualPeriod(Date lastMenstrualPeriod) {
		this.lastMenstrualPeriod = lastMenstrualPeriod;
	}
	
}

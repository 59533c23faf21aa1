/*
 * Holds item-related values as plain mutable String properties, with one getter and one setter per
 * field and no other behaviour. Every field starts as null through the implicit no-argument
 * constructor and stays null until its setter runs, so readers must handle null for any value a
 * caller never filled. Each setter stores the passed reference as is, with no trimming, parsing or
 * validation. Nothing ties one field to another, so fields with similar names are kept apart.
 * Callers create an instance, fill the fields they have and read them back later, and the class
 * imposes no call order.
 */
package com.lorsatix.app;

/**
 * Inherits equals and hashCode from Object, so two instances holding the same field values are not
 * equal, and sets or map keys treat them as distinct entries.
 */
public class MasterItems {

    /**
     * Field names mix capitalised and lower-case forms, and Java names are case-sensitive, so a
     * new field whose name differs only by case from an existing one would be a separate variable
     * with its own getter and setter.
     */
    private String SysEqpNBR;
    private String SysPartNBR;
    private String PartNBR;
    private String AKANBR;
    private String Description;
    private String MfgPartNBR;
    private String MfgNBR;
    private String ModelNBR;
    private String EqpType;
    /**
     * Kept as a String like every other field; nothing here converts it to another type, so any
     * reading of its content happens in callers.
     */
    private String QSerialized;
    private String QLotted;
    private String QAllowFractions;
    private String QAutoGenEqp;
    private String BinLocation;
    private String DefProd;
    /**
     * The cost, price and quantity fields from here down are text, not numbers, so sorting or
     * summing them needs parsing first; compared as strings, "10.00" sorts before "9.00" because
     * '1' precedes '9'.
     */
    private String StandardCost;
    private String AverageCost;
    private String ExchangeCost;
    private String UsedCost;
    private String Level1Price;
    private String Level2Price;
    private String Level3Price;
    private String ExchPrice;
    private String UsedPrice;
    private String AgrMinPrice;
    private String ReImburseAmt;
    private String BadInvValue;
    private String QtyOnOrder;
    private String QtyAllocated;
    private String LostKWarnLev;
    private String MinStockQty;
    private String ReOrderQty;
    private String TotalQty;
    private String VendorNBR;
    private String LastPrice;
    private String WarrMonths;
    private String BarCodeQty;
    private String UnitsNBR;
    private String QInStock;
    private String QMarkupExempt;

    /**
     * These four fields are separate from SysPartNBR and QInStock above; setting SerSysPartNBR or
     * SerQInStock leaves those untouched, so callers must fill whichever set they later read.
     */
    private String SerialNBRInt;
    private String SerialNBR;
    private String SerSysPartNBR;
    private String SerQInStock;

    /**
     * This lower-case group overlaps in name with earlier fields, such as desc with Description
     * and qtyOnHand with RQtyOnHand and iwsQtyOnHand, yet each has its own storage, and a getter
     * returns only what its matching setter stored.
     */
    private String itemNo;
    private String whsCode;
    private String qtyOnHand;
    private String cost;
    private String vendorCode;
    private String costmethod;
    private String type;
    private String uomCode;
    private String prodGroup;
    private String desc;
    private String sortName;
    private String pricingGrp;
    private String priceUom;
    private String itemUnit;
    private String price;
    private String mfgCode;
    private String billType;


    //iws items
    private String iwsItemNo;
    private String iwsWhsCode;
    private String iwsSerialNo;
    private String iwsCost;
    private String iwsQtyOnHand;
    private String iwsQtyAlloc;
    private String iwsQtyOnPps;
    private String eqpCodeSystem;
    private String eqpCodeDesc;

    //mfgcodes data and acact codes data
    private String mfgCodesCode;
    private String mfgCodesDesc;
    private String acActCode;
    private String acDescription;
    private String acType;

    //wccomments
    private String wcCommentCode;
    private String wcComment;
    private String wcCommentType;

    /**
     * Distinct from qtyOnHand and iwsQtyOnHand; its setter needs this. because the parameter has
     * the field's exact name.
     */
    private String RQtyOnHand;
    private String RegSerType;
    /**
     * Model and ModelNBR are two separate fields; setModel does not fill ModelNBR, and setModelNBR
     * does not fill Model.
     */
    private String Model;
    private String Location;

    /**
     * The three numbered TransNBR fields and the RefNBR fields below are independent slots with no
     * order enforced between them; filling TransNBR3 does not require TransNBR or TransNBR2 to be
     * set.
     */
    private String TransNBR;
    private String TransNBR2;
    private String TransNBR3;

    private String RefType;
    private String RefNBR;
    private String RefNBR2;
    private String RefNBR3;


    /**
     * Returns null until setSerialNBRInt runs; the value is a String, and no conversion to int
     * happens here.
     */
    public String getSerialNBRInt() {
        return SerialNBRInt;
    }

    /**
     * Plain assignment reaches the field because the parameter starts with a lower-case letter and
     * so differs from the field SerialNBRInt.
     */
    public void setSerialNBRInt(String serialNBRInt) {
        SerialNBRInt = serialNBRInt;
    }

    public String getSysEqpNBR() {
        return SysEqpNBR;
    }

    public void setSysEqpNBR(String sysEqpNBR) {
        SysEqpNBR = sysEqpNBR;
    }

    public String getSerSysPartNBR() {
        return SerSysPartNBR;
    }

    public void setSerSysPartNBR(String serSysPartNBR) {
        SerSysPartNBR = serSysPartNBR;
    }

    public String getSerialNBR() {
        return SerialNBR;
    }

    public void setSerialNBR(String serialNBR) {
        SerialNBR = serialNBR;
    }

    public String getTransNBR() {
        return TransNBR;
    }

    public void setTransNBR(String transNBR) {
        TransNBR = transNBR;
    }

    public String getTransNBR2() {
        return TransNBR2;
    }

    public void setTransNBR2(String transNBR2) {
        TransNBR2 = transNBR2;
    }

    public String getTransNBR3() {
        return TransNBR3;
    }

    public void setTransNBR3(String transNBR3) {
        TransNBR3 = transNBR3;
    }

    public String getRefType() {
        return RefType;
    }

    public void setRefType(String refType) {
        RefType = refType;
    }

    public String getRefNBR() {
        return RefNBR;
    }

    public void setRefNBR(String refNBR) {
        RefNBR = refNBR;
    }

    public String getRefNBR2() {
        return RefNBR2;
    }

    public void setRefNBR2(String refNBR2) {
        RefNBR2 = refNBR2;
    }

    public String getRefNBR3() {
        return RefNBR3;
    }

    public void setRefNBR3(String refNBR3) {
        RefNBR3 = refNBR3;
    }

    public String getSerQInStock() {
        return SerQInStock;
    }

    public void setSerQInStock(String serQInStock) {
        SerQInStock = serQInStock;
    }

    public String getSysPartNBR() {
        return SysPartNBR;
    }

    public void setSysPartNBR(String sysPartNBR) {
        SysPartNBR = sysPartNBR;
    }

    public String getPartNBR() {
        return PartNBR;
    }

    public void setPartNBR(String partNBR) {
        PartNBR = partNBR;
    }

    public String getAKANBR() {
        return AKANBR;
    }

    /**
     * The parameter has the field's exact name and shadows it, so this. is required; a bare AKANBR
     * = AKANBR would assign the parameter to itself and leave the field null.
     */
    public void setAKANBR(String AKANBR) {
        this.AKANBR = AKANBR;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getMfgPartNBR() {
        return MfgPartNBR;
    }

    public void setMfgPartNBR(String mfgPartNBR) {
        MfgPartNBR = mfgPartNBR;
    }

    public String getMfgNBR() {
        return MfgNBR;
    }

    public void setMfgNBR(String mfgNBR) {
        MfgNBR = mfgNBR;
    }

    public String getModelNBR() {
        return ModelNBR;
    }

    public void setModelNBR(String modelNBR) {
        ModelNBR = modelNBR;
    }

    public String getEqpType() {
        return EqpType;
    }

    public void setEqpType(String eqpType) {
        EqpType = eqpType;
    }

    public String getQSerialized() {
        return QSerialized;
    }

    /**
     * Same shadowing as in setAKANBR: without this. the field QSerialized would silently stay
     * null.
     */
    public void setQSerialized(String QSerialized) {
        this.QSerialized = QSerialized;
    }

    public String getQLotted() {
        return QLotted;
    }

    public void setQLotted(String QLotted) {
        this.QLotted = QLotted;
    }

    public String getQAllowFractions() {
        return QAllowFractions;
    }

    public void setQAllowFractions(String QAllowFractions) {
        this.QAllowFractions = QAllowFractions;
    }

    public String getQAutoGenEqp() {
        return QAutoGenEqp;
    }

    public void setQAutoGenEqp(String QAutoGenEqp) {
        this.QAutoGenEqp = QAutoGenEqp;
    }

    public String getBinLocation() {
        return BinLocation;
    }

    public void setBinLocation(String binLocation) {
        BinLocation = binLocation;
    }

    public String getDefProd() {
        return DefProd;
    }

    public void setDefProd(String defProd) {
        DefProd = defProd;
    }

    /**
     * Returns the stored text unchanged, so the number of decimal places and any other formatting
     * are whatever the caller supplied.
     */
    public String getStandardCost() {
        return StandardCost;
    }

    public void setStandardCost(String standardCost) {
        StandardCost = standardCost;
    }

    public String getAverageCost() {
        return AverageCost;
    }

    public void setAverageCost(String averageCost) {
        AverageCost = averageCost;
    }

    public String getExchangeCost() {
        return ExchangeCost;
    }

    public void setExchangeCost(String exchangeCost) {
        ExchangeCost = exchangeCost;
    }

    public String getUsedCost() {
        return UsedCost;
    }

    public void setUsedCost(String usedCost) {
        UsedCost = usedCost;
    }

    public String getLevel1Price() {
        return Level1Price;
    }

    public void setLevel1Price(String level1Price) {
        Level1Price = level1Price;
    }

    public String getLevel2Price() {
        return Level2Price;
    }

    public void setLevel2Price(String level2Price) {
        Level2Price = level2Price;
    }

    public String getLevel3Price() {
        return Level3Price;
    }

    public void setLevel3Price(String level3Price) {
        Level3Price = level3Price;
    }

    public String getExchPrice() {
        return ExchPrice;
    }

    public void setExchPrice(String exchPrice) {
        ExchPrice = exchPrice;
    }

    public String getUsedPrice() {
        return UsedPrice;
    }

    public void setUsedPrice(String usedPrice) {
        UsedPrice = usedPrice;
    }

    public String getAgrMinPrice() {
        return AgrMinPrice;
    }

    public void setAgrMinPrice(String agrMinPrice) {
        AgrMinPrice = agrMinPrice;
    }

    public String getReImburseAmt() {
        return ReImburseAmt;
    }

    public void setReImburseAmt(String reImburseAmt) {
        ReImburseAmt = reImburseAmt;
    }

    public String getBadInvValue() {
        return BadInvValue;
    }

    public void setBadInvValue(String badInvValue) {
        BadInvValue = badInvValue;
    }

    public String getQtyOnOrder() {
        return QtyOnOrder;
    }

    public void setQtyOnOrder(String qtyOnOrder) {
        QtyOnOrder = qtyOnOrder;
    }

    public String getQtyAllocated() {
        return QtyAllocated;
    }

    public void setQtyAllocated(String qtyAllocated) {
        QtyAllocated = qtyAllocated;
    }

    public String getLostKWarnLev() {
        return LostKWarnLev;
    }

    public void setLostKWarnLev(String lostKWarnLev) {
        LostKWarnLev = lostKWarnLev;
    }

    /**
     * No check ties MinStockQty, ReOrderQty and TotalQty together, so any relation between them
     * must be kept by callers.
     */
    public String getMinStockQty() {
        return MinStockQty;
    }

    public void setMinStockQty(String minStockQty) {
        MinStockQty = minStockQty;
    }

    public String getReOrderQty() {
        return ReOrderQty;
    }

    public void setReOrderQty(String reOrderQty) {
        ReOrderQty = reOrderQty;
    }

    public String getTotalQty() {
        return TotalQty;
    }

    public void setTotalQty(String totalQty) {
        TotalQty = totalQty;
    }

    public String getVendorNBR() {
        return VendorNBR;
    }

    public void setVendorNBR(String vendorNBR) {
        VendorNBR = vendorNBR;
    }

    public String getLastPrice() {
        return LastPrice;
    }

    public void setLastPrice(String lastPrice) {
        LastPrice = lastPrice;
    }

    public String getWarrMonths() {
        return WarrMonths;
    }

    public void setWarrMonths(String warrMonths) {
        WarrMonths = warrMonths;
    }

    public String getBarCodeQty() {
        return BarCodeQty;
    }

    public void setBarCodeQty(String barCodeQty) {
        BarCodeQty = barCodeQty;
    }

    public String getUnitsNBR() {
        return UnitsNBR;
    }

    public void setUnitsNBR(String unitsNBR) {
        UnitsNBR = unitsNBR;
    }

    public String getQInStock() {
        return QInStock;
    }

    /**
     * The parameter shadows the field QInStock, so this. keeps the assignment from being a
     * self-assignment.
     */
    public void setQInStock(String QInStock) {
        this.QInStock = QInStock;
    }

    public String getQMarkupExempt() {
        return QMarkupExempt;
    }

    public void setQMarkupExempt(String QMarkupExempt) {
        this.QMarkupExempt = QMarkupExempt;
    }


    /**
     * Every setter from here through setWcCommentType uses this., because each parameter matches
     * its field name exactly.
     */
    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setWhsCode(String whsCode) {
        this.whsCode = whsCode;
    }

    public String getWhsCode() {
        return whsCode;
    }

    /**
     * Stores into qtyOnHand only; RQtyOnHand and iwsQtyOnHand keep their own values.
     */
    public void setQtyOnHand(String qtyOnHand) {
        this.qtyOnHand = qtyOnHand;
    }

    public String getQtyOnHand() {
        return qtyOnHand;
    }

    /**
     * cost is separate from iwsCost and from StandardCost, AverageCost, ExchangeCost and UsedCost,
     * and no setter here copies one into another.
     */
    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCost() {
        return cost;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setCostmethod(String costmethod) {
        this.costmethod = costmethod;
    }

    public String getCostmethod() {
        return costmethod;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUomCode(String uomCode) {
        this.uomCode = uomCode;
    }

    public String getUomCode() {
        return uomCode;
    }

    public void setProdGroup(String prodGroup) {
        this.prodGroup = prodGroup;
    }

    public String getProdGroup() {
        return prodGroup;
    }


    /**
     * Writes desc, not Description, so getDescription still returns null unless setDescription was
     * called.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortName() {
        return sortName;
    }

    public void setPricingGrp(String pricingGrp) {
        this.pricingGrp = pricingGrp;
    }

    public String getPricingGrp() {
        return pricingGrp;
    }

    public void setPriceUom(String priceUom) {
        this.priceUom = priceUom;
    }

    public String getPriceUom() {
        return priceUom;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    /**
     * Accepts any String, including null or an empty string, without a check; price is unrelated
     * to Level1Price through Level3Price.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setMfgCode(String mfgCode) {
        this.mfgCode = mfgCode;
    }

    public String getMfgCode() {
        return mfgCode;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getBillType() {
        return billType;
    }

    /**
     * Independent of itemNo; if only one of the two is set, the other stays null.
     */
    public void setIwsItemNo(String iwsItemNo) {
        this.iwsItemNo = iwsItemNo;
    }

    public String getIwsItemNo() {
        return iwsItemNo;
    }

    public void setIwsWhsCode(String iwsWhsCode) {
        this.iwsWhsCode = iwsWhsCode;
    }

    public String getIwsWhsCode() {
        return iwsWhsCode;
    }

    public void setIwsSerialNo(String iwsSerialNo) {
        this.iwsSerialNo = iwsSerialNo;
    }

    public String getIwsSerialNo() {
        return iwsSerialNo;
    }

    public void setIwsCost(String iwsCost) {
        this.iwsCost = iwsCost;
    }

    public String getIwsCost() {
        return iwsCost;
    }

    public void setIwsQtyOnHand(String iwsQtyOnHand) {
        this.iwsQtyOnHand = iwsQtyOnHand;
    }

    public String getIwsQtyOnHand() {
        return iwsQtyOnHand;
    }

    public void setIwsQtyAlloc(String iwsQtyAlloc) {
        this.iwsQtyAlloc = iwsQtyAlloc;
    }

    public String getIwsQtyAlloc() {
        return iwsQtyAlloc;
    }

    public void setIwsQtyOnPps(String iwsQtyOnPps) {
        this.iwsQtyOnPps = iwsQtyOnPps;
    }

    public String getIwsQtyOnPps() {
        return iwsQtyOnPps;
    }

    public void setEqpCodeSystem(String eqpCodeSystem) {
        this.eqpCodeSystem = eqpCodeSystem;
    }

    public String getEqpCodeSystem() {
        return eqpCodeSystem;
    }

    public void setEqpCodeDesc(String eqpCodeDesc) {
        this.eqpCodeDesc = eqpCodeDesc;
    }

    public String getEqpCodeDesc() {
        return eqpCodeDesc;
    }

    /**
     * mfgCodesCode, mfgCode and MfgNBR are three distinct fields, and nothing here keeps them in
     * step.
     */
    public void setMfgCodesCode(String mfgCodesCode) {
        this.mfgCodesCode = mfgCodesCode;
    }

    public String getMfgCodesCode() {
        return mfgCodesCode;
    }

    public void setMfgCodesDesc(String mfgCodesDesc) {
        this.mfgCodesDesc = mfgCodesDesc;
    }

    public String getMfgCodesDesc() {
        return mfgCodesDesc;
    }

    public void setAcActCode(String acActCode) {
        this.acActCode = acActCode;
    }

    public String getAcActCode() {
        return acActCode;
    }

    public void setAcDescription(String acDescription) {
        this.acDescription = acDescription;
    }

    public String getAcDescription() {
        return acDescription;
    }

    public void setAcType(String acType) {
        this.acType = acType;
    }

    public String getAcType() {
        return acType;
    }

    /**
     * The three wc fields are set one by one, and nothing groups or validates them as a unit, so
     * setting only some of them leaves the rest null.
     */
    public void setWcCommentCode(String wcCommentCode) {
        this.wcCommentCode = wcCommentCode;
    }

    public String getWcCommentCode() {
        return wcCommentCode;
    }

    public void setWcComment(String wcComment) {
        this.wcComment = wcComment;
    }

    public String getWcComment() {
        return wcComment;
    }

    public void setWcCommentType(String wcCommentType) {
        this.wcCommentType = wcCommentType;
    }

    public String getWcCommentType() {
        return wcCommentType;
    }

    public String getRQtyOnHand() {
        return RQtyOnHand;
    }

    public void setRQtyOnHand(String RQtyOnHand) {
        this.RQtyOnHand = RQtyOnHand;
    }

    public String getRegSerType() {
        return RegSerType;
    }

    /**
     * The lower-case parameter differs from the field RegSerType, so plain assignment reaches the
     * field without this.
     */
    public void setRegSerType(String regSerType) {
        RegSerType = regSerType;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getLocation() {
        return Location;
    }

    /**
     * Location is separate from BinLocation and whsCode; writing one does not update the others.
     */
    public void setLocation(String location) {
        Location = location;
    }
}

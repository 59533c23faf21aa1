/*
 * Holds one record's worth of text values as a mutable bean: 96 String fields, each with exactly
 * one public getter and one public setter and no other logic. A caller creates an instance, fills
 * whichever fields a given use needs through the setters, and reads them back through the getters.
 * Fields that are never set stay null. No method touches more than one field, so no call order is
 * required and no value is derived from another. Every value is kept as text, including ones whose
 * names suggest quantities, prices, hours, rates, dates or flags, so any parsing, checking or
 * formatting belongs to the caller.
 */
package com.lorsatix.app;

/**
 * No constructor is declared, so Java supplies a public no-argument one that leaves every field
 * null. equals, hashCode and toString come from Object, so two instances holding identical text
 * are still unequal, and sets or map keys built from instances work by identity only. Nothing is
 * synchronized, so an instance shared between threads needs outside coordination if one thread
 * sets fields while another reads them.
 */
public class Order {
    
        /**
         * The fields are grouped loosely by name prefix, and the code enforces no link between the
         * groups, so a caller may fill any mix of them on one instance. Look-alike fields are
         * distinct: strHstryCallType and strCallType, strSerial and strSerialNo, and strMfg,
         * strAllWhsMfg and strMasterItemMfg. Setting one leaves the others untouched, so reading
         * the wrong one returns null or a stale value rather than the one just set.
         */
        private String strAck;
    private String strSOLogType;
	private String strID;
        private String strTime;
	private String strTimeDesc;
	private String strName;
        private String strTerritory;
        private String strNotified;
	private String strDesc;
        private String strDone;
        /**
         * The strHstry group stores amounts, hours and a rate as plain text, so arithmetic needs
         * parsing first. For example, with "1.5" and "80", Double.parseDouble gives 1.5 and 80.0,
         * and their product is 120.0. An unset field yields null, however, and
         * Double.parseDouble(null) throws NullPointerException, while text such as "abc" throws
         * NumberFormatException. Callers must guard both cases before doing sums on these fields.
         */
        private String strHstryWoDate;
        private String strHstryWoNo;
        private String strHstryInvoiceNo;
        private String strHstryInvoiceDate;
        private String strHstrySlspnCode;
        private String strHstryUnitNo;
        private String strHstryCallType;
        private String strHstryWorkId;
        private String strHstryItemNo;
        private String strHstryWhsCode;
        private String strHstryQtyOdr;
        private String strHstryDesc;
        private String strHstryPrice;
        private String strHstryEquip;
        private String strHstryMemo;
        private String strHstryEmpId;
        private String strHstryDate;
        private String strHstryActCode;
        private String strHstryBillHours;
        private String strHstryRate;
        private String strHstryChargeAmt;
        private String strHstryPosted;
        private String strLocation;
        /**
         * Quantities are text, so comparing them as strings orders them character by character.
         * Under that ordering "10" sorts before "9", because '1' precedes '9'. Callers that need
         * numeric order or totals must parse each value and decide what a null counts as.
         */
        private String strQuantity;
        private String strSelect;
        private String strSerialNo;
        private String strHstryBillType;
        private String strHstryWorkHours;
        private String strHstryWorkType;
        private String strEquipCode;
        private String strMfg;
        private String strEqType;
        private String strActCode;
        private String strActDescription;
        private String strSerial;
        /**
         * strMasterItemPrice, like every price field here, is returned exactly as set. Any
         * currency sign, separator or surrounding space stays in the text and must be removed by
         * the caller before numeric parsing succeeds.
         */
        private String strMasterItemDescription;
        private String strMasterItemNo;
        private String strMasterItemSortName;
        private String strMasterItemVendor;
        private String strMasterItemMfg;
        private String strMasterItemPrice;
        private String strTech;
        private String strFlatRateRepair;
        private String strModel;
        private String strUnitId;
        private String strSO;
        private String strStatus;
        private String strDate;
        private String strFlatRateDesc;
        private String strComplaint;
        private String strComponent;
        private String strCause;
        private String strAction;
        private String strSent;
        private String strArrive;
        private String strDepart;
        private String strFlatRateItemNo;
        private String strFlatRateBrand;
        private String strFlatRateGroup;
        /**
         * strAllWhsQty is text as well, and the class supplies no default for it. Code that totals
         * it across several instances must parse each one and choose how to treat null, because
         * Integer.parseInt(null) throws NumberFormatException.
         */
        private String strAllWhsQty;
        private String strAllWhsMfg;
        private String strAllWhsItemNo;
        private String strAllWhsSortName;
        private String strAllWhsDescription;
        private String strAllWhsWhsCode;
        private String strHoldCode;
        private String strUrgencyDetails;
        private String strUrgencyDesc;
        private String strDivCode;
        private String strDivName;
        private String strDivLocation;
        private String strCallType;
        private String strCallTypeDesc;
        private String strReqCode;
        private String strReqType;
        private String strProblem;
        private String strRSysPartNo;
        private String strRPartNo;
        private String strRPartDesc;
        private String strEqDate;
        private String strEqComments;
        private String strCmtsCode;
        private String strCmts;
        private String strCmtsType;
        /**
         * The setter stores the text with no format check. It accepts null, blank text or any
         * other string, and the getter hands that value back unchanged.
         */
        private String strWorkEmail;
        private String strContctCustNo;

    /**
     * Each getter returns the field's current reference with no copy, default or fallback, so it
     * yields null until its setter has run. String is immutable, so a caller cannot alter the
     * stored value through the returned object.
     */
    public String getStrRSysPartNo() {
        return strRSysPartNo;
    }

    /**
     * Each setter overwrites the previous value outright, including with null. It does no
     * trimming, validation or change notification, so the last call always wins and no earlier
     * value can be recovered.
     */
    public void setStrRSysPartNo(String strRSysPartNo) {
        this.strRSysPartNo = strRSysPartNo;
    }

    public String getStrRPartNo() {
        return strRPartNo;
    }

    public void setStrRPartNo(String strRPartNo) {
        this.strRPartNo = strRPartNo;
    }

    public String getStrRPartDesc() {
        return strRPartDesc;
    }

    public void setStrRPartDesc(String strRPartDesc) {
        this.strRPartDesc = strRPartDesc;
    }

    public String getStrAllWhsItemNo() {
        return strAllWhsItemNo;
    }

    public void setStrAllWhsItemNo(String strAllWhsItemNo) {
        this.strAllWhsItemNo = strAllWhsItemNo;
    }

    public String getStrAllWhsSortName() {
        return strAllWhsSortName;
    }

    public void setStrAllWhsSortName(String strAllWhsSortName) {
        this.strAllWhsSortName = strAllWhsSortName;
    }

    public String getStrAllWhsDescription() {
        return strAllWhsDescription;
    }

    public void setStrAllWhsDescription(String strAllWhsDescription) {
        this.strAllWhsDescription = strAllWhsDescription;
    }

    public String getStrAllWhsWhsCode() {
        return strAllWhsWhsCode;
    }

    public void setStrAllWhsWhsCode(String strAllWhsWhsCode) {
        this.strAllWhsWhsCode = strAllWhsWhsCode;
    }

    public String getStrAllWhsQty() {
        return strAllWhsQty;
    }

    public void setStrAllWhsQty(String strAllWhsQty) {
        this.strAllWhsQty = strAllWhsQty;
    }

    public String getStrAllWhsMfg() {
        return strAllWhsMfg;
    }

    public void setStrAllWhsMfg(String strAllWhsMfg) {
        this.strAllWhsMfg = strAllWhsMfg;
    }

    public String getStrUrgencyDetails() {
        return strUrgencyDetails;
    }

    public void setStrUrgencyDetails(String strUrgencyDetails) {
        this.strUrgencyDetails = strUrgencyDetails;
    }

    public String getStrHoldCode() {
        return strHoldCode;
    }

    public void setStrHoldCode(String strHoldCode) {
        this.strHoldCode = strHoldCode;
    }

    public String getStrUrgencyDesc() {
        return strUrgencyDesc;
    }

    public void setStrUrgencyDesc(String strUrgencyDesc) {
        this.strUrgencyDesc = strUrgencyDesc;
    }

    public String getStrDivCode() {
        return strDivCode;
    }

    public void setStrDivCode(String strDivCode) {
        this.strDivCode = strDivCode;
    }

    public String getStrDivName() {
        return strDivName;
    }

    public void setStrDivName(String strDivName) {
        this.strDivName = strDivName;
    }

    public String getStrDivLocation() {
        return strDivLocation;
    }

    public void setStrDivLocation(String strDivLocation) {
        this.strDivLocation = strDivLocation;
    }

    public String getStrCallType() {
        return strCallType;
    }

    /**
     * The code and its description are independent fields, and the same holds for strDivCode and
     * strDivName and for strCmtsCode and strCmtsType. Setting strCallType does not update
     * strCallTypeDesc, so a caller that changes one must set the other itself if the two are meant
     * to match.
     */
    public void setStrCallType(String strCallType) {
        this.strCallType = strCallType;
    }

    public String getStrCallTypeDesc() {
        return strCallTypeDesc;
    }

    public void setStrCallTypeDesc(String strCallTypeDesc) {
        this.strCallTypeDesc = strCallTypeDesc;
    }

    public String getStrReqCode() {
        return strReqCode;
    }

    public void setStrReqCode(String strReqCode) {
        this.strReqCode = strReqCode;
    }

    public String getStrProblem() {
        return strProblem;
    }

    public void setStrProblem(String strProblem) {
        this.strProblem = strProblem;
    }

    public String getStrReqType() {
        return strReqType;
    }

    public void setStrReqType(String strReqType) {
        this.strReqType = strReqType;
    }

    public String getStrEqDate() {
        return strEqDate;
    }

    public void setStrEqDate(String strEqDate) {
        this.strEqDate = strEqDate;
    }

    public String getStrEqComments() {
        return strEqComments;
    }

    public void setStrEqComments(String strEqComments) {
        this.strEqComments = strEqComments;
    }

    public String getStrCmtsCode() {
        return strCmtsCode;
    }

    public void setStrCmtsCode(String strCmtsCode) {
        this.strCmtsCode = strCmtsCode;
    }

    public String getStrCmts() {
        return strCmts;
    }

    public void setStrCmts(String strCmts) {
        this.strCmts = strCmts;
    }

    public String getStrCmtsType() {
        return strCmtsType;
    }

    public void setStrCmtsType(String strCmtsType) {
        this.strCmtsType = strCmtsType;
    }

    public String getStrWorkEmail() {
        return strWorkEmail;
    }

    public void setStrWorkEmail(String strWorkEmail) {
        this.strWorkEmail = strWorkEmail;
    }

    public String getStrContctCustNo() {
        return strContctCustNo;
    }

    public void setStrContctCustNo(String strContctCustNo) {
        this.strContctCustNo = strContctCustNo;
    }
	
        /**
         * From here the accessor pairs declare the setter before the getter. Declaration order has
         * no effect on behavior, and each pair still touches only its own field.
         */
        public void setStrUnitId(String strUnitId) {
	        this.strUnitId = strUnitId;
	    }
	    public String getStrUnitId() {
	        return strUnitId;
	    }
	    
	    public void setStrSerial(String strSerial) {
	        this.strSerial = strSerial;
	    }
	    public String getStrSerial() {
	        return strSerial;
	    }

	    public void setStrModel(String strModel) {
	        this.strModel = strModel;
	    }
	    public String getStrModel() {
	        return strModel;
	    }
	    
	    public void setStrMasterItemNo(String strMasterItemNo) {
	        this.strMasterItemNo = strMasterItemNo;
	    }
	    public String getStrMasterItemNo() {
	        return strMasterItemNo;
	    }
	    
	    public void setStrMasterItemSortName(String strMasterItemSortName) {
	        this.strMasterItemSortName = strMasterItemSortName;
	    }
	    public String getStrMasterItemSortName() {
	        return strMasterItemSortName;
	    }

	    public void setStrMasterItemDescription(String strMasterItemDescription) {
	        this.strMasterItemDescription = strMasterItemDescription;
	    }
	    public String getStrMasterItemDescription() {
	        return strMasterItemDescription;
	    }
	    
            public void setStrMasterItemPrice(String strMasterItemPrice) {
	        this.strMasterItemPrice = strMasterItemPrice;
	    }
	    public String getStrMasterItemPrice() {
	        return strMasterItemPrice;
	    }
	    
            public void setStrActCode(String strActCode) {
	        this.strActCode = strActCode;
	    }
	    public String getStrActCode() {
	        return strActCode;
	    }

	    public void setStrActDescription(String strActDescription) {
	        this.strActDescription = strActDescription;
	    }
	    public String getStrActDescription() {
	        return strActDescription;
	    }
	    
            public void setStrTech(String strTech) {
	        this.strTech = strTech;
	    }
	    public String getStrTech() {
	        return strTech;
	    }
	    
            /**
             * strSO and strSOLogType are separate fields, and setting one never fills the other.
             */
            public void setStrSO(String strSO) {
	        this.strSO = strSO;
	    }
            public String getStrSO() {
	        return strSO;
	    }

            public void setStrStatus(String strStatus) {
	        this.strStatus = strStatus;
	    }
	    public String getStrStatus() {
	        return strStatus;
	    }

	    /**
	     * strDate, strEqDate, strHstryDate, strHstryWoDate and strHstryInvoiceDate are all free
	     * text with no shared format enforced. Comparing two of them with compareTo gives time
	     * order only when both use a fixed-width, most-significant-first layout such as
	     * year-month-day with zero-padded parts.
	     */
	    public void setStrDate(String strDate) {
	        this.strDate = strDate;
	    }
	    public String getStrDate() {
	        return strDate;
	    }
            
            /**
             * strSent, strArrive and strDepart are independent text values. Nothing checks that
             * they are set in any particular sequence, that one precedes another, or that a later
             * one is present only when an earlier one is.
             */
            public void setStrSent(String strSent) {
	        this.strSent = strSent;
	    }
	    public String getStrSent() {
	        return strSent;
	    }

	    public void setStrArrive(String strArrive) {
	        this.strArrive = strArrive;
	    }
	    public String getStrArrive() {
	        return strArrive;
	    }
	    
            public void setStrDepart(String strDepart) {
	        this.strDepart = strDepart;
	    }
	    public String getStrDepart() {
	        return strDepart;
	    }
	    
	    public void setStrComplaint(String strComplaint) {
	        this.strComplaint = strComplaint;
	    }
	    public String getStrComplaint() {
	        return strComplaint;
	    }

	    public void setStrComponent(String strComponent) {
	        this.strComponent = strComponent;
	    }
	    public String getStrComponent() {
	        return strComponent;
	    }
	    
            public void setStrCause(String strCause) {
	        this.strCause = strCause;
	    }
	    public String getStrCause() {
	        return strCause;
	    }
	    
            public void setStrAction(String strAction) {
	        this.strAction = strAction;
	    }
	    public String getStrAction() {
	        return strAction;
	    }
	    
            /**
             * The five strFlatRate fields are filled one setter at a time. A caller that sets only
             * some of them leaves the rest null, and no getter falls back to another field or to a
             * default.
             */
            public void setStrFlatRateItemNo(String strFlatRateItemNo) {
	        this.strFlatRateItemNo = strFlatRateItemNo;
	    }
	    public String getStrFlatRateItemNo() {
	        return strFlatRateItemNo;
	    }        
	    
            public void setStrFlatRateBrand(String strFlatRateBrand) {
	        this.strFlatRateBrand = strFlatRateBrand;
	    }
	    public String getStrFlatRateBrand() {
	        return strFlatRateBrand;
	    }

	    public void setStrFlatRateGroup(String strFlatRateGroup) {
	        this.strFlatRateGroup = strFlatRateGroup;
	    }
	    public String getStrFlatRateGroup() {
	        return strFlatRateGroup;
	    }
	    
            public void setStrFlatRateRepair(String strFlatRateRepair) {
	        this.strFlatRateRepair = strFlatRateRepair;
	    }
	    public String getStrFlatRateRepair() {
	        return strFlatRateRepair;
	    }
	        
	    public void setStrFlatRateDesc(String strFlatRateDesc) {
	        this.strFlatRateDesc = strFlatRateDesc;
	    }
	    public String getStrFlatRateDesc() {
	        return strFlatRateDesc;
	    }
                    	    
            public void setStrMasterItemVendor(String strMasterItemVendor) {
	        this.strMasterItemVendor = strMasterItemVendor;
	    }
	    public String getStrMasterItemVendor() {
	        return strMasterItemVendor;
	    }
    
            public void setStrMasterItemMfg(String strMasterItemMfg) {
	        this.strMasterItemMfg = strMasterItemMfg;
	    }
	    public String getStrMasterItemMfg() {
	        return strMasterItemMfg;
	    }
            
            public void setStrEquipCode(String strEquipCode) {
	        this.strEquipCode = strEquipCode;
	    }
	    public String getStrEquipCode() {
	        return strEquipCode;
	    }
	    
            public void setStrMfg(String strMfg) {
	        this.strMfg = strMfg;
	    }
	    public String getStrMfg() {
	        return strMfg;
	    }
	    
            public void setStrEqType(String strEqType) {
	        this.strEqType = strEqType;
	    }
	    public String getStrEqType() {
	        return strEqType;
	    }
            
            public void setStrLocation(String strLocation) {
	        this.strLocation = strLocation;
	    }
	    public String getStrLocation() {
	        return strLocation;
	    }
	    
            /**
             * strDone holds text, not a boolean. A caller testing it must compare contents with
             * equals, since == compares references and can be false for equal text built at run
             * time.
             */
            public void setStrDone(String strDone) {
	        this.strDone = strDone;
	    }
	    public String getStrDone() {
	        return strDone;
	    }
            
            public void setStrHstryWoDate(String strHstryWoDate) {
	        this.strHstryWoDate = strHstryWoDate;
	    }
	    public String getStrHstryWoDate() {
	        return strHstryWoDate;
	    }
     
            public void setStrHstryWoNo(String strHstryWoNo) {
	        this.strHstryWoNo = strHstryWoNo;
	    }
	    public String getStrHstryWoNo() {
	        return strHstryWoNo;
	    }
	    
            public void setStrHstryInvoiceNo(String strHstryInvoiceNo) {
	        this.strHstryInvoiceNo = strHstryInvoiceNo;
	    }
	    public String getStrHstryInvoiceNo() {
	        return strHstryInvoiceNo;
	    }
	    
            public void setStrHstryInvoiceDate(String strHstryInvoiceDate) {
	        this.strHstryInvoiceDate = strHstryInvoiceDate;
	    }
	    public String getStrHstryInvoiceDate() {
	        return strHstryInvoiceDate;
	    }
	    
            public void setStrHstrySlspnCode(String strHstrySlspnCode) {
	        this.strHstrySlspnCode = strHstrySlspnCode;
	    }
	    public String getStrHstrySlspnCode() {
	        return strHstrySlspnCode;
	    }
	    
            public void setStrHstryUnitNo(String strHstryUnitNo) {
	        this.strHstryUnitNo = strHstryUnitNo;
	    }
	    public String getStrHstryUnitNo() {
	        return strHstryUnitNo;
	    }
	    
            public void setStrHstryCallType(String strHstryCallType) {
	        this.strHstryCallType = strHstryCallType;
	    }
	    public String getStrHstryCallType() {
	        return strHstryCallType;
	    }
	    
            public void setStrHstryWorkId(String strHstryWorkId) {
	        this.strHstryWorkId = strHstryWorkId;
	    }
	    public String getStrHstryWorkId() {
	        return strHstryWorkId;
	    }
	    
            public void setStrHstryItemNo(String strHstryItemNo) {
	        this.strHstryItemNo = strHstryItemNo;
	    }
	    public String getStrHstryItemNo() {
	        return strHstryItemNo;
	    }
	    
            public void setStrHstryWhsCode(String strHstryWhsCode) {
	        this.strHstryWhsCode = strHstryWhsCode;
	    }
	    public String getStrHstryWhsCode() {
	        return strHstryWhsCode;
	    }
	    
            public void setStrHstryQtyOdr(String strHstryQtyOdr) {
	        this.strHstryQtyOdr = strHstryQtyOdr;
	    }
	    public String getStrHstryQtyOdr() {
	        return strHstryQtyOdr;
	    }
	    
            public void setStrHstryDesc(String strHstryDesc) {
	        this.strHstryDesc = strHstryDesc;
	    }
	    public String getStrHstryDesc() {
	        return strHstryDesc;
	    }
	    
            /**
             * strHstryPrice is returned exactly as stored. Like the other amounts in this group,
             * it must be parsed by the caller, and a null here means the setter was never called
             * or was called with null.
             */
            public void setStrHstryPrice(String strHstryPrice) {
	        this.strHstryPrice = strHstryPrice;
	    }
	    public String getStrHstryPrice() {
	        return strHstryPrice;
	    }
	    
            public void setStrHstryEquip(String strHstryEquip) {
	        this.strHstryEquip = strHstryEquip;
	    }
	    public String getStrHstryEquip() {
	        return strHstryEquip;
	    }
	    
            public void setStrHstryMemo(String strHstryMemo) {
	        this.strHstryMemo = strHstryMemo;
	    }
	    public String getStrHstryMemo() {
	        return strHstryMemo;
	    }
	    
            public void setStrHstryEmpId(String strHstryEmpId) {
	        this.strHstryEmpId = strHstryEmpId;
	    }
	    public String getStrHstryEmpId() {
	        return strHstryEmpId;
	    }
	    
            public void setStrHstryDate(String strHstryDate) {
	        this.strHstryDate = strHstryDate;
	    }
	    public String getStrHstryDate() {
	        return strHstryDate;
	    }
                
            public void setStrHstryActCode(String strHstryActCode) {
	        this.strHstryActCode = strHstryActCode;
	    }
	    public String getStrHstryActCode() {
	        return strHstryActCode;
	    }
	    
            public void setStrHstryBillHours(String strHstryBillHours) {
	        this.strHstryBillHours = strHstryBillHours;
	    }
	    public String getStrHstryBillHours() {
	        return strHstryBillHours;
	    }
	    
            public void setStrHstryRate(String strHstryRate) {
	        this.strHstryRate = strHstryRate;
	    }
	    public String getStrHstryRate() {
	        return strHstryRate;
	    }
	    
            /**
             * No method derives strHstryChargeAmt from strHstryBillHours and strHstryRate. The
             * charge read back is whatever was last set, even if it disagrees with those two; with
             * hours "2" and rate "50" set and the charge left unset, this getter still returns
             * null rather than "100".
             */
            public void setStrHstryChargeAmt(String strHstryChargeAmt) {
	        this.strHstryChargeAmt = strHstryChargeAmt;
	    }
	    public String getStrHstryChargeAmt() {
	        return strHstryChargeAmt;
	    }
	    
            /**
             * strHstryPosted is text like strDone, so any yes/no meaning is up to the caller, and
             * it must be tested with equals rather than ==.
             */
            public void setStrHstryPosted(String strHstryPosted) {
	        this.strHstryPosted = strHstryPosted;
	    }
	    public String getStrHstryPosted() {
	        return strHstryPosted;
	    }
	    
            public void setStrSerialNo(String strSerialNo) {
	        this.strSerialNo = strSerialNo;
	    }
	    public String getStrSerialNo() {
	        return strSerialNo;
	    }
	    
            public void setStrQuantity(String strQuantity) {
	        this.strQuantity = strQuantity;
	    }
	    public String getStrQuantity() {
	        return strQuantity;
	    }

    /**
     * @return the strSelect
     */
    public String getStrSelect() {
        return strSelect;
    }

    /**
     * @param strSelect the strSelect to set
     */
    public void setStrSelect(String strSelect) {
        // strSelect is plain text, and any flag-like meaning is left to the caller. null stays
        // distinct from every value that has been set, so callers should handle null before
        // comparing contents.
        this.strSelect = strSelect;
    }

    /**
     * @return the strHstryBillType
     */
    public String getStrHstryBillType() {
        return strHstryBillType;
    }

    /**
     * @param strHstryBillType the strHstryBillType to set
     */
    public void setStrHstryBillType(String strHstryBillType) {
        this.strHstryBillType = strHstryBillType;
    }

    /**
     * @return the strHstryWorkHours
     */
    public String getStrHstryWorkHours() {
        // strHstryWorkHours and strHstryBillHours are separate fields. No method copies or
        // compares one to the other, so they can differ freely, and each must be set on its own.
        return strHstryWorkHours;
    }

    /**
     * @param strHstryWorkHours the strHstryWorkHours to set
     */
    public void setStrHstryWorkHours(String strHstryWorkHours) {
        this.strHstryWorkHours = strHstryWorkHours;
    }

    /**
     * @return the strHstryWorkType
     */
    public String getStrHstryWorkType() {
        return strHstryWorkType;
    }

    /**
     * @param strHstryWorkType the strHstryWorkType to set
     */
    public void setStrHstryWorkType(String strHstryWorkType) {
        this.strHstryWorkType = strHstryWorkType;
    }
                
    /**
     * @return the strTime
     */
    public String getStrTime() {
        // strTime and strTimeDesc are stored independently. Setting strTime does not change
        // strTimeDesc, so a caller must keep them consistent itself if both are shown together.
        return strTime;
    }

    /**
     * @param strTime the strTime to set
     */
    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }
	    
	/**
     * @return the strTimeDesc
     */
    public String getStrTimeDesc() {
        return strTimeDesc;
    }

    /**
     * @param strTimeDesc the strTimeDesc to set
     */
    public void setStrTimeDesc(String strTimeDesc) {
        this.strTimeDesc = strTimeDesc;
    }

	/**
     * @return the strName
     */
    public String getStrName() {
        return strName;
    }

    /**
     * @param strName the strName to set
     */
    public void setStrName(String strName) {
        this.strName = strName;
    }

	/**
     * @return the strSOLogType
     */
    public String getStrSOLogType() {
        return strSOLogType;
    }

    /**
     * @param strSOLogType the strSOLogType to set
     */
    public void setStrSOLogType(String strSOLogType) {
        this.strSOLogType = strSOLogType;
    }
		
    /**
     * @return the strTerritory
     */
    public String getStrTerritory() {
        // strTerritory is stored as given. No method normalizes case or spacing, so "north" and
        // "North" read back as different values and are unequal under equals.
        return strTerritory;
    }

    /**
     * @param strTerritory the strTerritory to set
     */
    public void setStrTerritory(String strTerritory) {
        this.strTerritory = strTerritory;
    }
    
    /**
     * @return the strNotified
     */
    public String getStrNotified() {
        return strNotified;
    }

    /**
     * @param strNotified the strNotified to set
     */
    public void setStrNotified(String strNotified) {
        this.strNotified = strNotified;
    }

     /**
     * @return the strAck
     */
    public String getStrAck() {
        return strAck;
    }

    /**
     * @param strAck the strAck to set
     */
    public void setStrAck(String strAck) {
        this.strAck = strAck;
    }
        
    /**
     * @return the strID
     */
    public String getStrID() {
        // strID takes no part in equality or hashing, because equals and hashCode are inherited
        // from Object. Two instances with the same strID are therefore still distinct objects, and
        // a collection will keep both.
        return strID;
    }
 
    /**
     * @param strID the strID to set
     */
    public void setStrID(String strID) {
        this.strID = strID;
    }

    /**
     * @return the strDesc
     */
    public String getStrDesc() {
        return strDesc;
    }

    /**
     * @param strDesc the strDesc to set
     */
    public void setStrDesc(String strDesc) {
        // Setting strDesc leaves strHstryDesc, strTimeDesc and every other description field
        // unchanged. Each one is read only through its own getter.
        this.strDesc = strDesc;
    }
}

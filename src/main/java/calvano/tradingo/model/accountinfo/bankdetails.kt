package calvano.tradingo.model.accountinfo

/**
 * One entry of the "bankdetails" array of GetAccountInfo.
 */
class bankdetails(
    var bankName: String,
    var bankBranchName: String,
    var bankAddres: String,
    var bankAccountNo: String
)

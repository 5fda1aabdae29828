package com.ElneZa.MemberSuite.utility;

/**
 * Static helpers shared by every screen: values, dates in the user's stored formats, files,
 * colours and images, and the JSON request bodies sent to the organisation's app service.
 */
public class CommonFunctions {

    // ---- general helpers (values, dates, files, colours, images, modules) ----

    // ---- request bodies sent to the app service (getRequestBody and the get*Param builders) ----

}

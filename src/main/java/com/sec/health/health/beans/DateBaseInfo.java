/*
 * Applies the same naming rule as DatABaseInfo, but the static name is computed once, when the
 * class is first initialised, and is not recomputed later.
 */
package com.sec.health.health.beans;

import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.util.StringUtils;

public class DateBaseInfo {

    public static String DB_NAME = StringUtils.isEmpty(MyPreference.getUser()
            .getDoctorName()) ? "Reha" + MyPreference.getUser().getDoctorId()
            : "reha" + MyPreference.getUser().getDoctorId();


}

/*
 * Builds a database name for each instance from the current doctor: for doctorId 12 it gives
 * "Reha12" if the doctor name is empty, otherwise "reha12".
 */
package com.sec.health.health.beans;

import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.util.StringUtils;

public class DatABaseInfo {

    public String DB_NAME = StringUtils.isEmpty(MyPreference.getUser()
            .getDoctorName()) ? "Reha" + MyPreference.getUser().getDoctorId()
            : "reha" + MyPreference.getUser().getDoctorId();


}

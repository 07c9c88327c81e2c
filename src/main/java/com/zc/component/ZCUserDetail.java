/*
 * Jackson maps a user's id, first and last name and email onto this bean, ignoring any other JSON
 * keys.
 */
package com.zc.component;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user as the server names one in created_by and modified_by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZCUserDetail {

    /**
     * A boxed Long, so a missing user_id leaves it null rather than zero.
     */
    @JsonProperty("user_id")
    private Long userId;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("email_id")
    private String emailId;

    public Long getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Example reads this for the grid's creator.
     */
    public String getEmailId() {
        return emailId;
    }
}

/*
 * Holds the address of the usage page and the HTML prefixes that MainActivity's parser searches
 * for. Each prefix ends just after value=", so the captured text runs up to the next double quote,
 * which is html_tag_closure.
 */
package com.quarotia.rahul.broadbandusagepro;

public class Project_Constants {
    /**
     * The address the usage page is fetched from. The system property usage_url overrides it.
     */
    private String URL = System.getProperty("usage_url", "http://122.160.230.125:8080/gbod/gb_on_demand.do");
    /**
     * Appended after each field's lazy capture group to end the match at the attribute's closing
     * quote.
     */
    private String html_tag_closure="\"";



    /**
     * These prefixes go into a regex unescaped; they hold no regex metacharacters, so each matches
     * literally. The attribute order and spacing must equal the page's exactly, because the whole
     * tag text up to value=" is matched.
     */
    private String fup = "<input type=\"hidden\" name=\"currentQuotaInGB\" value=\"";
    private String balance_data = "<input type=\"hidden\" name=\"balanceQuotaInGB\" value=\"";
    private String remaining_days = "<input type=\"hidden\" name=\"remainingDays\" value=\"";
    private String consumed_percent = "<input type=\"hidden\" name=\"consumedQuotaGBPercnt\" id=\"consumedQuotaGBPercnt\" value=\"";
    private String broadband_number = "<input type=\"hidden\" name=\"dslID\" id=\"dslID\" value=\"";

    public String getURL() {
        return URL;
    }

    public String getHtml_tag_closure() {
        return html_tag_closure;
    }

    public String getFup() {
        return fup;
    }

    public String getBalance_data() {
        return balance_data;
    }

    public String getRemaining_days() {
        return remaining_days;
    }

    public String getConsumed_percent() {
        return consumed_percent;
    }

    public String getBroadband_number() {
        return broadband_number;
    }
}

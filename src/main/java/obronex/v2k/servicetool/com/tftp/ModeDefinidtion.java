/*
 * Transfer-mode strings that read and write requests carry as zero-terminated text.
 */
package obronex.v2k.servicetool.com.tftp;

public interface ModeDefinidtion {
	static final String NETASCII = "netascii";
	static final String OCTET = "octet";
	static final String MAIL = "mail";
}

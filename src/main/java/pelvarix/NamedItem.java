/*
 * Plain holder for one verification-script entry; the URL list is kept as passed, not copied, so
 * later changes to it show through getUrls.
 */
package pelvarix;

import java.util.List;

/**
 * One verification-script item: the vendor key, its verification parameters and the script URLs.
 */
public final class NamedItem
{
	public String vendorKey;
	public String verificationParameters;
	public List<String> urls;

	public NamedItem(String vendorKey, String verificationParameters, List<String> urls)
	{
		this.vendorKey = vendorKey;
		this.verificationParameters = verificationParameters;
		this.urls = urls;
	}

	public String getVendorKey()
	{
		return vendorKey;
	}

	public String getVerificationParameters()
	{
		return verificationParameters;
	}

	public List<String> getUrls()
	{
		return urls;
	}
}

/*
 * Response tied to its HxStartChatRequest; its null cache file name disables BaseRespEx saving and
 * loading.
 */
package com.brirevel.component.protocol.request;

class HxStartChatResp extends BaseRespEx
{
	final HxStartChatRequest owner;

	HxStartChatResp(final HxStartChatRequest owner)
	{
		this.owner = owner;
	}

	@Override
	protected String getCacheFileName(Object params)
	{
		return null;
	}
}

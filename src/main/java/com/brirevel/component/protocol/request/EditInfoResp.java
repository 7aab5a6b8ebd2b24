/*
 * Bare response holding only the EditInfoReq passed to its constructor.
 */
package com.brirevel.component.protocol.request;

class EditInfoResp extends BaseResponse
{
	final EditInfoReq owner;

	EditInfoResp(final EditInfoReq owner)
	{
		this.owner = owner;
	}
}

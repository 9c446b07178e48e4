// Stand-in for the maker's library interface cn.belrilia.modules.datacentre.provider.sms.ISMSProvideMasService:
// the MAS SMS gateway provider. The project only injects it and calls none of its members.
package cn.belrilia.modules.datacentre.provider.sms;

public interface ISMSProvideMasService {
}

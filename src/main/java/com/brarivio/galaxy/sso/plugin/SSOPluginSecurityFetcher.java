/*
 * Resolves single sign-on users and token sessions by posting to URLs built from configured
 * templates and reading the XML replies. Each public method first loads the shared configurer,
 * reads a URL template property, fills its placeholders and hands the URL to one of two private
 * helpers. Those helpers post, check output/head/code and bind a body node into a bean. A reply
 * code of 92 from a member lookup becomes SessionTimeoutApplicationException, which
 * getCoreMemberByOAthoSession catches to trade the refresh token for a new access token and retry
 * once. setConfigurerPath supplies the path used when the configurer is first loaded.
 */
package com.brarivio.galaxy.sso.plugin;

import com.brarivio.galaxy.sso.plugin.domain.CoreMember;
import com.brarivio.galaxy.sso.plugin.domain.OperateResult;
import com.brarivio.galaxy.sso.plugin.domain.WebUserOAuthSession;
import com.brarivio.galaxy.sso.plugin.exception.SSOPluginResultException;
import com.rapid.j2ee.framework.core.cryptology.CryptologyFactory;
import com.rapid.j2ee.framework.core.cryptology.CryptologyType;
import com.rapid.j2ee.framework.core.io.xml.BeanXmlUtils;
import com.rapid.j2ee.framework.core.io.xml.XNode;
import com.rapid.j2ee.framework.core.io.xml.XPathParser;
import com.rapid.j2ee.framework.core.reflect.ConstructorUtils;
import com.rapid.j2ee.framework.core.utils.StringUtils;
import com.rapid.j2ee.framework.core.utils.TypeChecker;
import com.rapid.j2ee.framework.core.utils.UUIDGenerator;
import com.rapid.j2ee.framework.mvc.exception.SessionTimeoutApplicationException;
import com.rapid.j2ee.framework.mvc.security.logic.AbstractRequestCertificationSNSecurityAuthority;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

/**
 * <p>@description :<br>
 * 权限客户端  提供二种方式：<br>
 *  1，根据{@link WebUserOAuthSession} 对象的accessToken属性，获取 CoreMember  如果过期，将重新获取accessToken <br>
 *  2，直接根据accessToken 和  refreshToken ，获取 CoreMember  <br>
 * </p>
 */
public class SSOPluginSecurityFetcher implements SSOPluginFilterConfigureConstants {

    /**
     * <p>Title: getCoreMemberByTokens</p>
     * <p>Description: 通过访问票据，刷新票据读取用户信息</p>
     * @param tokenId  访问票据 accessToken
     * @param refreshTokenId  刷新票据 refreshToken
     * @return
     */
    public CoreMember getCoreMemberByTokens(String tokenId ,String refreshTokenId){
    	
    	// The two tokens go into a temporary session so the refresh-and-retry path can be reused;
    	// that session, even when refreshed, is not returned to the caller.
    	WebUserOAuthSession oAuthSession = new WebUserOAuthSession();
    	oAuthSession.setAccessToken(tokenId);
    	oAuthSession.setRefreshToken(refreshTokenId);
    	
    	CoreMember coreMember = getCoreMemberByOAthoSession(oAuthSession);
    	// This is the refresh token passed in, whereas the member's token id is set inside
    	// getCoreMemberByTokenId and, after a refresh, is the newly issued access token.
    	coreMember.setRefreshTokenId(refreshTokenId);
    	return coreMember;
    }


    /**
     * 根据{@link WebUserOAuthSession} 对象的accessToken属性，获取CoreMember,如果过期，将重新获取accessToken
     *
     * @param oAuthSession
     * @return CoreMember
     */
    public CoreMember getCoreMemberByOAthoSession(WebUserOAuthSession oAuthSession) {

        initSSOPluginFilterConfigurer();//初始化处理
        try {
            // An expired access token surfaces here as SessionTimeoutApplicationException, thrown
            // by getCoreMemberByUrl when the reply code is 92.
            return getCoreMemberByTokenId(oAuthSession.getAccessToken());
        } catch (SessionTimeoutApplicationException e) {
            // The session fetched with the refresh token is passed to oAuthSession.refreshToken,
            // and the retry then reads the access token back from oAuthSession. There is only one
            // retry: a second code 92, or an empty refresh token, lets
            // SessionTimeoutApplicationException reach the caller.
            oAuthSession.refreshToken(getOAuthSessionByRefreshToke(oAuthSession.getRefreshToken()));
            return getCoreMemberByTokenId(oAuthSession.getAccessToken());
        }
    }

    /**
     * 根据授权码，获取tokenId信息
     *
     * @param authCode 授权码
     * @return WebUserOAuthSession
     */
    public WebUserOAuthSession getWebUserOAuthSessionByAuthorityCode(String authCode) {
        initSSOPluginFilterConfigurer();
        // The configurer can still be null after loading, for example when no path was ever set,
        // so the method fails fast with a pointer to setConfigurerPath.
        if (TypeChecker.isNull(ssoPluginFilterConfigurer)) {
            throw new IllegalArgumentException("Please set configurer Path (setConfigurerPath()) before use it!");
        }
        String retrieveTokenUrl = ssoPluginFilterConfigurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.RetrieveTokenIdByAuthorityCode.Url");
        // The literal {authCode} placeholder is swapped for the code, so a template ending in
        // code={authCode} with "abc" becomes code=abc.
        return getWebUserOAuthSessionByUrl(StringUtils.replace(retrieveTokenUrl, "{authCode}", authCode));

    }

    /**
     * 根据刷新票据，获取新的访问票据信息
     *
     * @param refreshToken 刷新票据
     * @return WebUserOAuthSession
     */
    public WebUserOAuthSession getOAuthSessionByRefreshToke(String refreshToken) {
        // An empty refresh token is reported as an expired session, which is the same exception
        // type the refresh path in getCoreMemberByOAthoSession already lets propagate.
        if (TypeChecker.isEmpty(refreshToken)) {
            throw new SessionTimeoutApplicationException();
        }

        initSSOPluginFilterConfigurer();
        if (TypeChecker.isNull(ssoPluginFilterConfigurer)) {
            throw new IllegalArgumentException("Please set configurer Path (setConfigurerPath()) before use it!");
        }
        String retrieveTokenUrl = ssoPluginFilterConfigurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.RetrieveTokenIdByRefreshToken.Url");
        return getWebUserOAuthSessionByUrl(StringUtils.replace(retrieveTokenUrl, "{refreshToken}", refreshToken));
    }

    /**
     * 根据访问票据，获取用户信息
     *
     * @param tokenId 票据
     * @return CoreMember
     */
    public CoreMember getCoreMemberByTokenId(String tokenId) {
        initSSOPluginFilterConfigurer();
        if (TypeChecker.isNull(ssoPluginFilterConfigurer)) {
            throw new IllegalArgumentException("Please set configurer Path (setConfigurerPath()) before use it!");
        }
        String retrieveWebUserUrl = ssoPluginFilterConfigurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.RetrieveWebUserByTokenId.Url");
        // The reply does not carry the token, so it is stored on the bean afterwards for later
        // calls such as logout.
        CoreMember coreMember = getCoreMemberByUrl(StringUtils.replace(retrieveWebUserUrl, "{tokenId}", tokenId));
        coreMember.setTokenId(tokenId);
        return coreMember;
    }

    /**
     * 根据用户ID 获取用户信息
     *
     * @param memberId 用户ID
     * @return CoreMember
     */
    public CoreMember getCoreMemberByMemberId(String memberId) {
        initSSOPluginFilterConfigurer();
        if (TypeChecker.isNull(ssoPluginFilterConfigurer)) {
            throw new IllegalArgumentException("Please set configurer Path (setConfigurerPath()) before use it!");
        }
        String retrieveWebUserUrl = ssoPluginFilterConfigurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.RetrieveWebUserByMemberId.Url");
        // The template fills three placeholders, {memberId}, {sn} and {hashcode}, using brace
        // delimiters in replaceAll.
        Map<String, String> dynamicParameters = new HashMap<String, String>(3);
        dynamicParameters.put("memberId", memberId);
        // A fresh UUID on every call makes each signed request distinct.
        String sn = UUIDGenerator.nextUUID();
        dynamicParameters.put("sn", sn);
        // hashcode is the MD5 of sn, the platform id, the fixed text "GetMemberUserByMemberId" and
        // the platform's salt, concatenated in that order.
        dynamicParameters.put("hashcode", CryptologyFactory.getSingleCryptology(CryptologyType.Md5)
                .encrypt(sn + ssoPluginFilterConfigurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.PlatformId") + "GetMemberUserByMemberId"
                        + AbstractRequestCertificationSNSecurityAuthority.getSecuritySaltByApplicationName(ssoPluginFilterConfigurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.PlatformId"))));
        return getCoreMemberByUrl(StringUtils.replaceAll(retrieveWebUserUrl, dynamicParameters, "{", "}"));
    }

    /**
     * 退出功能
     *
     * @param refreshTokenId 刷新票据
     * @param tokenId      访问票据
     * @return OperateResult
     */
    public OperateResult logout(String tokenId, String refreshTokenId) {
        // Spring's Assert.hasLength rejects null and empty strings with IllegalArgumentException
        // before any configuration is loaded.
        Assert.hasLength(tokenId, "The param 'tokenId' can not be empty!");
        Assert.hasLength(refreshTokenId, "The param 'refreshTokenId' can not be empty!");

        initSSOPluginFilterConfigurer();
        if (TypeChecker.isNull(ssoPluginFilterConfigurer)) {
            throw new IllegalArgumentException("Please set configurer Path (setConfigurerPath()) before use it!");
        }
        String bindType = ssoPluginFilterConfigurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.BindType");

        String logoutUrl = ssoPluginFilterConfigurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.Logout.Url");
        // String.replace throws NullPointerException on a null replacement, so the BindType and
        // Logout.Url properties must both be present.
        String url = logoutUrl.replace("{tokenId}", tokenId).replace("{refreshToken}", refreshTokenId).replace("{bindType}", bindType);
        String resultXml = HttpClient.post(url);
        // Only the reply head is read; logout returns a status, not body data.
        XNode xNode = new XPathParser(resultXml).evalNode("output/head");

        String resultClassName = ssoPluginFilterConfigurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.OperateResult.ClassName");
        // The result class comes from configuration and is built through a three-String
        // constructor that receives code, message and message-key in that order.
        return (OperateResult) ConstructorUtils.newInstance(resultClassName,
                new Class[]{String.class, String.class, String.class},
                new String[]{xNode.evalNodeBodyString("code"), xNode.evalNodeBodyString("message"), xNode.evalNodeBodyString("message-key")});
    }

    /**
     * Any code other than "0", including 92, becomes SSOPluginResultException, so a failed refresh
     * is not reported as a session timeout.
     */
    private WebUserOAuthSession getWebUserOAuthSessionByUrl(String url) {
        // the url and the returned xml carry tokens, so they are not logged
        log.info("\n\nget WebUserOAuthSession");
        String returnXml = HttpClient.post(url);
        XPathParser xPathParser = new XPathParser(returnXml);
        String returnCode = xPathParser.evalNode("output/head/code").getStringBody();
        if (!"0".equalsIgnoreCase(returnCode)) {
            throw new SSOPluginResultException(xPathParser);
        }
        return BeanXmlUtils.bean(WebUserOAuthSession.class, xPathParser.evalNode("output/body/webServiceSession"));
    }

    /**
     * Returns an instance of the member class named in configuration, bound from
     * output/body/coreMember.
     */
    private CoreMember getCoreMemberByUrl(String url) {
        // the url carries the token or hash, so it is not logged
        log.info("\n\nget CoreMember");
        String returnXml = HttpClient.post(url);
        log.info(" \n\t result xml :" + returnXml);
        XPathParser xPathParser = new XPathParser(returnXml);
        String returnCode = xPathParser.evalNode("output/head/code").getStringBody();
        // code 92: the access token has expired
        if ("92".equalsIgnoreCase(returnCode)) {
            throw new SessionTimeoutApplicationException();
        }
        if (!"0".equalsIgnoreCase(returnCode)) {
            throw new SSOPluginResultException(xPathParser);
        }
        return (CoreMember) BeanXmlUtils.bean(ssoPluginFilterConfigurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.WebUser.ClassName"), xPathParser.evalNode("output/body/coreMember"));
    }


    /**
     * configurerPath is read only on the first successful load; once the configurer is cached, a
     * later path has no effect.
     */
    private String configurerPath;
    private SSOPluginFilterConfigurer ssoPluginFilterConfigurer;

    /**
     * 独立使用 必须设置配置文件路径
     *
     * @param configurerPath 配置文件路径
     */

    public void setConfigurerPath(String configurerPath) {
        this.configurerPath = configurerPath;
        initSSOPluginFilterConfigurer();
    }

    /**
     * The method is synchronized, so concurrent first calls on one instance load once. It
     * initializes the class-level SSOPluginFilterConfigurer with this instance's path, then caches
     * the resulting reference so later calls return early.
     */
    private synchronized void initSSOPluginFilterConfigurer() {
        if (!TypeChecker.isNull(ssoPluginFilterConfigurer)) {
            return;
        }
        SSOPluginFilterConfigurer.initSSOPluginFilterConfigurer(this.configurerPath);
        this.ssoPluginFilterConfigurer = SSOPluginFilterConfigurer.getSSOPluginFilterConfigurer();
    }

    private static Log log = LogFactory.getLog(SSOPluginSecurityFetcher.class);


    //test
    public static void main(String[] args) {

        // Setting the path before the lookup makes the first initSSOPluginFilterConfigurer call
        // load from that properties file.
        SSOPluginSecurityFetcher ssoFetcher = new SSOPluginSecurityFetcher();
        ssoFetcher.setConfigurerPath("GalaxySSO_PluginConfigurer.properties");
        CoreMember coreMember = ssoFetcher.getCoreMemberByTokens("TK_ACCESS_TOKEN_PLACEHOLDER",
                "RT_REFRESH_TOKEN_PLACEHOLDER");

        System.out.println("coreMember ==== " + coreMember);
    }
}

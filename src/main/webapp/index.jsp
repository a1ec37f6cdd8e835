<%@ page contentType="text/html; charset=UTF-8" import="com.brarivio.galaxy.sso.plugin.SSOPluginSecurityUtils" %>
<html><body>Signed in: <%= SSOPluginSecurityUtils.getCoreMemberUser() %></body></html>

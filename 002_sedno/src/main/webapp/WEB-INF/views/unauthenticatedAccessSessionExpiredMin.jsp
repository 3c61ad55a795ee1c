<%-- Short page (no menu) for the institution questionnaire when the session has expired. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<p>Your session has expired. <a href="${pageContext.request.contextPath}/login">Log in again</a>.</p>

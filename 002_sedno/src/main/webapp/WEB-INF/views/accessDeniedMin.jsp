<%-- Short page (no menu) for the institution questionnaire when access is denied. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<p>Access denied.</p>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Import of external identifier mappings</h1>
<form action="${ctx}/externalMappingsSelectSystem" method="get">
  Source system <select name="sourceSystemCode"><c:forEach items="${sourceSystemItems}" var="s"><option value="<c:out value='${s.item}'/>"><c:out value="${s.label}"/></option></c:forEach></select>
  Objects <select name="type"><option>WORK</option><option>PERSON</option><option>INSTITUTION</option><option>JOURNAL</option></select>
  <input type="submit" value="Next"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

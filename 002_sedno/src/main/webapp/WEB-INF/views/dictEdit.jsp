<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Languages</h1>
<table border="1">
  <tr><th>Code</th><th>Polish</th><th>English</th><th>Order</th></tr>
  <c:forEach items="${records}" var="d"><tr><td><c:out value="${d.item}"/></td><td><c:out value="${d.labelPl}"/></td><td><c:out value="${d.labelEn}"/></td><td><c:out value="${d.ord}"/></td></tr></c:forEach>
</table>
<form action="${ctx}/dicts/language/add" method="post">
  Code <input type="text" name="newItem"/> Polish <input type="text" name="newLabelPl"/> English <input type="text" name="newLabelEn"/> Order <input type="text" name="newOrd"/>
  <input type="submit" value="Add"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

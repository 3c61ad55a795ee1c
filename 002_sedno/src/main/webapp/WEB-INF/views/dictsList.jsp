<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Dictionaries</h1>
<ul>
  <li><a href="${ctx}/dicts/language">Languages</a></li>
  <li><a href="${ctx}/dicts/sourceSystem">Source systems</a></li>
</ul>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
